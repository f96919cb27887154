// Stand-in for the game's net.minecraft.world.effect.MobEffect (plain state, no mechanics).
package net.minecraft.world.effect;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;
    private final boolean instantenous;

    public MobEffect(MobEffectCategory category, int color, boolean instantenous) {
        this.category = category;
        this.color = color;
        this.instantenous = instantenous;
    }

    /**
     * Gives the constructor flag; in the game, MobEffect gives false and only instant effects
     * override it.
     */
    public boolean isInstantenous() {
        return instantenous;
    }

}
