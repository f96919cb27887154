// Stand-in for the game's net.minecraft.world.item.consume_effects.ClearAllStatusEffectsConsumeEffect (plain state).
package net.minecraft.world.item.consume_effects;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * This record does not implement ConsumeEffect and has no codec, unlike the game's record.
 */
public record ClearAllStatusEffectsConsumeEffect() {
    public static final ClearAllStatusEffectsConsumeEffect INSTANCE = new ClearAllStatusEffectsConsumeEffect();

    public boolean apply(Level level, ItemStack stack, LivingEntity user) {
        return user.removeAllEffects();
    }
}
