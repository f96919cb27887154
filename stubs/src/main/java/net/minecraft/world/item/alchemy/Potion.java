// Stand-in for the game's net.minecraft.world.item.alchemy.Potion (plain state, no mechanics).
package net.minecraft.world.item.alchemy;

import java.util.List;
import net.minecraft.world.effect.MobEffectInstance;

public final class Potion {
    private final String name;
    private final List<MobEffectInstance> effects;

    public Potion(String name, MobEffectInstance... effects) {
        this.name = name;
        this.effects = List.of(effects);
    }

    public String name() {
        return this.name;
    }

    public List<MobEffectInstance> getEffects() {
        return this.effects;
    }
}
