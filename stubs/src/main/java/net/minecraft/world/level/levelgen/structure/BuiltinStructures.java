// Stand-in for the game's net.minecraft.world.level.levelgen.structure.BuiltinStructures (structure keys, registered as plain entries).
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class BuiltinStructures {
    public static final ResourceKey<Structure> PILLAGER_OUTPOST = register("pillager_outpost");
    public static final ResourceKey<Structure> MINESHAFT = register("mineshaft");
    public static final ResourceKey<Structure> MINESHAFT_MESA = register("mineshaft_mesa");
    public static final ResourceKey<Structure> MANSION = register("mansion");
    public static final ResourceKey<Structure> JUNGLE_PYRAMID = register("jungle_pyramid");
    public static final ResourceKey<Structure> DESERT_PYRAMID = register("desert_pyramid");
    public static final ResourceKey<Structure> IGLOO = register("igloo");
    public static final ResourceKey<Structure> SHIPWRECK = register("shipwreck");
    public static final ResourceKey<Structure> SHIPWRECK_BEACHED = register("shipwreck_beached");
    public static final ResourceKey<Structure> SWAMP_HUT = register("swamp_hut");
    public static final ResourceKey<Structure> STRONGHOLD = register("stronghold");
    public static final ResourceKey<Structure> MONUMENT = register("monument");
    public static final ResourceKey<Structure> OCEAN_RUIN_COLD = register("ocean_ruin_cold");
    public static final ResourceKey<Structure> OCEAN_RUIN_WARM = register("ocean_ruin_warm");
    public static final ResourceKey<Structure> FORTRESS = register("fortress");
    public static final ResourceKey<Structure> NETHER_FOSSIL = register("nether_fossil");
    public static final ResourceKey<Structure> END_CITY = register("end_city");
    public static final ResourceKey<Structure> BURIED_TREASURE = register("buried_treasure");
    public static final ResourceKey<Structure> BASTION_REMNANT = register("bastion_remnant");
    public static final ResourceKey<Structure> VILLAGE_PLAINS = register("village_plains");
    public static final ResourceKey<Structure> VILLAGE_DESERT = register("village_desert");
    public static final ResourceKey<Structure> VILLAGE_SAVANNA = register("village_savanna");
    public static final ResourceKey<Structure> VILLAGE_SNOWY = register("village_snowy");
    public static final ResourceKey<Structure> VILLAGE_TAIGA = register("village_taiga");
    public static final ResourceKey<Structure> RUINED_PORTAL = register("ruined_portal");
    public static final ResourceKey<Structure> RUINED_PORTAL_DESERT = register("ruined_portal_desert");
    public static final ResourceKey<Structure> RUINED_PORTAL_JUNGLE = register("ruined_portal_jungle");
    public static final ResourceKey<Structure> RUINED_PORTAL_SWAMP = register("ruined_portal_swamp");
    public static final ResourceKey<Structure> RUINED_PORTAL_MOUNTAIN = register("ruined_portal_mountain");
    public static final ResourceKey<Structure> RUINED_PORTAL_OCEAN = register("ruined_portal_ocean");
    public static final ResourceKey<Structure> RUINED_PORTAL_NETHER = register("ruined_portal_nether");
    public static final ResourceKey<Structure> ANCIENT_CITY = register("ancient_city");
    public static final ResourceKey<Structure> TRAIL_RUINS = register("trail_ruins");
    public static final ResourceKey<Structure> TRIAL_CHAMBERS = register("trial_chambers");

    private BuiltinStructures() {
    }

    /**
     * Unlike the game, whose BuiltinStructures only creates keys and loads structures from data,
     * this also registers an empty Structure in a built-in registry so each key resolves.
     */
    private static ResourceKey<Structure> register(String name) {
        ResourceKey<Structure> key = ResourceKey.create(Registries.STRUCTURE, Identifier.withDefaultNamespace(name));
        Registry.register(BuiltInRegistries.STRUCTURE, key, new Structure());
        return key;
    }
}
