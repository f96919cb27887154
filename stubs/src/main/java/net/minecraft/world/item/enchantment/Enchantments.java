// Stand-in for the game's net.minecraft.world.item.enchantment.Enchantments (the enchantment keys, registered as plain entries).
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * The game's Enchantments holds only keys, and the enchantments are data-driven registry entries
 * with full definitions, whereas this stub registers them as built-in entries that hold only a max
 * level.
 */
public final class Enchantments {
    public static final ResourceKey<Enchantment> PROTECTION = register("protection", 4);
    public static final ResourceKey<Enchantment> FIRE_PROTECTION = register("fire_protection", 4);
    public static final ResourceKey<Enchantment> FEATHER_FALLING = register("feather_falling", 4);
    public static final ResourceKey<Enchantment> BLAST_PROTECTION = register("blast_protection", 4);
    public static final ResourceKey<Enchantment> PROJECTILE_PROTECTION = register("projectile_protection", 4);
    public static final ResourceKey<Enchantment> RESPIRATION = register("respiration", 3);
    public static final ResourceKey<Enchantment> AQUA_AFFINITY = register("aqua_affinity", 1);
    public static final ResourceKey<Enchantment> THORNS = register("thorns", 3);
    public static final ResourceKey<Enchantment> DEPTH_STRIDER = register("depth_strider", 3);
    public static final ResourceKey<Enchantment> FROST_WALKER = register("frost_walker", 2);
    public static final ResourceKey<Enchantment> BINDING_CURSE = register("binding_curse", 1);
    public static final ResourceKey<Enchantment> SOUL_SPEED = register("soul_speed", 3);
    public static final ResourceKey<Enchantment> SWIFT_SNEAK = register("swift_sneak", 3);
    public static final ResourceKey<Enchantment> SHARPNESS = register("sharpness", 5);
    public static final ResourceKey<Enchantment> SMITE = register("smite", 5);
    public static final ResourceKey<Enchantment> BANE_OF_ARTHROPODS = register("bane_of_arthropods", 5);
    public static final ResourceKey<Enchantment> KNOCKBACK = register("knockback", 2);
    public static final ResourceKey<Enchantment> FIRE_ASPECT = register("fire_aspect", 2);
    public static final ResourceKey<Enchantment> LOOTING = register("looting", 3);
    public static final ResourceKey<Enchantment> SWEEPING_EDGE = register("sweeping_edge", 3);
    public static final ResourceKey<Enchantment> EFFICIENCY = register("efficiency", 5);
    public static final ResourceKey<Enchantment> SILK_TOUCH = register("silk_touch", 1);
    public static final ResourceKey<Enchantment> UNBREAKING = register("unbreaking", 3);
    public static final ResourceKey<Enchantment> FORTUNE = register("fortune", 3);
    public static final ResourceKey<Enchantment> POWER = register("power", 5);
    public static final ResourceKey<Enchantment> PUNCH = register("punch", 2);
    public static final ResourceKey<Enchantment> FLAME = register("flame", 1);
    public static final ResourceKey<Enchantment> INFINITY = register("infinity", 1);
    public static final ResourceKey<Enchantment> LUCK_OF_THE_SEA = register("luck_of_the_sea", 3);
    public static final ResourceKey<Enchantment> LURE = register("lure", 3);
    public static final ResourceKey<Enchantment> LOYALTY = register("loyalty", 3);
    public static final ResourceKey<Enchantment> IMPALING = register("impaling", 5);
    public static final ResourceKey<Enchantment> RIPTIDE = register("riptide", 3);
    public static final ResourceKey<Enchantment> CHANNELING = register("channeling", 1);
    public static final ResourceKey<Enchantment> MULTISHOT = register("multishot", 1);
    public static final ResourceKey<Enchantment> QUICK_CHARGE = register("quick_charge", 3);
    public static final ResourceKey<Enchantment> PIERCING = register("piercing", 4);
    public static final ResourceKey<Enchantment> DENSITY = register("density", 5);
    public static final ResourceKey<Enchantment> BREACH = register("breach", 4);
    public static final ResourceKey<Enchantment> WIND_BURST = register("wind_burst", 3);
    public static final ResourceKey<Enchantment> LUNGE = register("lunge", 3);
    public static final ResourceKey<Enchantment> MENDING = register("mending", 1);
    public static final ResourceKey<Enchantment> VANISHING_CURSE = register("vanishing_curse", 1);

    private Enchantments() {
    }

    private static ResourceKey<Enchantment> register(String name, int maxLevel) {
        ResourceKey<Enchantment> key = ResourceKey.create(Registries.ENCHANTMENT, Identifier.withDefaultNamespace(name));
        Registry.register(BuiltInRegistries.ENCHANTMENT, key, new Enchantment(maxLevel));
        return key;
    }
}
