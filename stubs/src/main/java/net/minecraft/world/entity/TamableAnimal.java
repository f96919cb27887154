// Stand-in for the game's net.minecraft.world.entity.TamableAnimal (tame state and owner, no AI).
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class TamableAnimal extends Animal implements OwnableEntity {
    private EntityReference<LivingEntity> owner;

    public TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    public boolean isTame() {
        return owner != null;
    }

    public void tame(Player player) {
        owner = EntityReference.of(player);
    }

    @Override
    public EntityReference<LivingEntity> getOwnerReference() {
        return owner;
    }

    /** Taming food tames the animal at once; other food is breeding food. */
    @Override
    public InteractionResult interact(Player player, InteractionHand hand, Vec3 location) {
        ItemStack stack = player.getItemInHand(hand);
        // Any item tames here, with certainty; in the game, taming is left to subclasses such as
        // wolves and cats, usually on a random chance.
        if (!isTame() && !stack.isEmpty()) {
            stack.shrink(1);
            tame(player);
            return InteractionResult.SUCCESS;
        }
        return super.interact(player, hand, location);
    }
}
