// Stand-in for the game's net.minecraft.world.item.alchemy.Potions (plain state, no mechanics).
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

/**
 * Registers only some of the game's potions, so the long and strong variants, luck, turtle master
 * and the later potions have no holder here.
 */
public final class Potions {
    public static final Holder<Potion> WATER = register("water", new Potion("water"));
    public static final Holder<Potion> MUNDANE = register("mundane", new Potion("mundane"));
    public static final Holder<Potion> THICK = register("thick", new Potion("thick"));
    public static final Holder<Potion> AWKWARD = register("awkward", new Potion("awkward"));
    public static final Holder<Potion> NIGHT_VISION = register("night_vision",
            new Potion("night_vision", new MobEffectInstance(MobEffects.NIGHT_VISION, 3600)));
    public static final Holder<Potion> INVISIBILITY = register("invisibility",
            new Potion("invisibility", new MobEffectInstance(MobEffects.INVISIBILITY, 3600)));
    public static final Holder<Potion> LEAPING = register("leaping",
            new Potion("leaping", new MobEffectInstance(MobEffects.JUMP_BOOST, 3600)));
    public static final Holder<Potion> FIRE_RESISTANCE = register("fire_resistance",
            new Potion("fire_resistance", new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 3600)));
    public static final Holder<Potion> SWIFTNESS = register("swiftness",
            new Potion("swiftness", new MobEffectInstance(MobEffects.SPEED, 3600)));
    public static final Holder<Potion> SLOWNESS = register("slowness",
            new Potion("slowness", new MobEffectInstance(MobEffects.SLOWNESS, 1800)));
    public static final Holder<Potion> WATER_BREATHING = register("water_breathing",
            new Potion("water_breathing", new MobEffectInstance(MobEffects.WATER_BREATHING, 3600)));
    public static final Holder<Potion> HEALING = register("healing",
            new Potion("healing", new MobEffectInstance(MobEffects.INSTANT_HEALTH, 1)));
    public static final Holder<Potion> HARMING = register("harming",
            new Potion("harming", new MobEffectInstance(MobEffects.INSTANT_DAMAGE, 1)));
    public static final Holder<Potion> POISON = register("poison",
            new Potion("poison", new MobEffectInstance(MobEffects.POISON, 900)));
    public static final Holder<Potion> REGENERATION = register("regeneration",
            new Potion("regeneration", new MobEffectInstance(MobEffects.REGENERATION, 900)));
    public static final Holder<Potion> STRENGTH = register("strength",
            new Potion("strength", new MobEffectInstance(MobEffects.STRENGTH, 3600)));
    public static final Holder<Potion> WEAKNESS = register("weakness",
            new Potion("weakness", new MobEffectInstance(MobEffects.WEAKNESS, 1800)));
    public static final Holder<Potion> SLOW_FALLING = register("slow_falling",
            new Potion("slow_falling", new MobEffectInstance(MobEffects.SLOW_FALLING, 1800)));

    private Potions() {
    }

    private static Holder<Potion> register(String name, Potion potion) {
        return Registry.registerForHolder(BuiltInRegistries.POTION, Identifier.withDefaultNamespace(name), potion);
    }
}
