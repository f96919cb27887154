/*
 * Decides whether enough of an area requirement's biomes and structures lie within a horizontal
 * radius of a point. test walks the biome entries and then the structure entries, asking each
 * through a memoized search and stopping as soon as the required count is met or can no longer be
 * met. The level-backed constructor searches the world with the biome and structure locators and
 * filters their hits by true distance, while the other constructor takes any predicate. searches
 * reports how many searches actually ran, which excludes cache hits.
 */
package io.github.nortebex.lockout.game;

import com.mojang.datafixers.util.Pair;

import io.github.nortebex.lockout.LockoutMod;
import io.github.nortebex.lockout.goal.AreaRequirement;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.structure.Structure;

/**
 * Answers "is this biome or structure near this point?" for area requirements. The search is injectable;
 * each query's result is cached, so the same search is only run once.
 */
public final class AreaChecker {
    /**
     * Serves as the cache key, so queries with the same kind, entry, center and radius share one
     * result.
     */
    public record Query(boolean structure, ExtraCodecs.TagOrElementLocation entry, BlockPos center, int radius) {
    }

    private final Predicate<Query> search;
    private final Map<Query, Boolean> cache = new HashMap<>();
    private int searches;

    public AreaChecker(ServerLevel level) {
        this(query -> query.structure() ? findStructure(level, query) : findBiome(level, query));
    }

    public AreaChecker(Predicate<Query> search) {
        this.search = search;
    }

    public boolean test(AreaRequirement area, int radius, BlockPos center) {
        // Example: count 2 with three biomes: if the first two miss, found is 0 and remaining is
        // 1, and 0 + 1 < 2 ends the test as false without searching the third.
        int found = 0;
        int remaining = area.biomes().size() + area.structures().size();
        for (ExtraCodecs.TagOrElementLocation biome : area.biomes()) {
            found += cached(new Query(false, biome, center, radius)) ? 1 : 0;
            if (found >= area.count()) {
                return true;
            }
            remaining--;
            if (found + remaining < area.count()) {
                return false;
            }
        }
        for (ExtraCodecs.TagOrElementLocation structure : area.structures()) {
            found += cached(new Query(true, structure, center, radius)) ? 1 : 0;
            if (found >= area.count()) {
                return true;
            }
            remaining--;
            if (found + remaining < area.count()) {
                return false;
            }
        }
        // Reached only when both lists are empty; then the test holds only if count is at most 0.
        return found >= area.count();
    }

    public int searches() {
        return searches;
    }

    private boolean cached(Query query) {
        // The counter grows only when a query is not yet in the cache.
        return cache.computeIfAbsent(query, q -> {
            searches++;
            return search.test(q);
        });
    }

    /** Horizontal distance check; the searches reach past the radius, so their results are filtered here. */
    private static boolean withinRadius(BlockPos pos, Query query) {
        // Height is ignored; longs keep the squared distances from overflowing at large
        // coordinates.
        long dx = pos.getX() - query.center().getX();
        long dz = pos.getZ() - query.center().getZ();
        return dx * dx + dz * dz <= (long) query.radius() * query.radius();
    }

    private static final int BIOME_STEP_HORIZONTAL = 32;
    private static final int BIOME_STEP_VERTICAL = 64;

    private static boolean findBiome(ServerLevel level, Query query) {
        var entry = query.entry();
        int radius = query.radius();
        Predicate<Holder<Biome>> test = entry.tag()
                ? holder -> holder.is(TagKey.create(Registries.BIOME, entry.id()))
                : holder -> holder.is(ResourceKey.create(Registries.BIOME, entry.id()));
        // Searches a quarter past the radius, e.g. 400 blocks for 320, sampling every 32 blocks
        // across and 64 up and down, so the nearest hit may lie outside the radius and is checked
        // again.
        Pair<BlockPos, Holder<Biome>> nearest = level.findClosestBiome3d(test, query.center(),
                radius + radius / 4, BIOME_STEP_HORIZONTAL, BIOME_STEP_VERTICAL);
        return nearest != null && withinRadius(nearest.getFirst(), query);
    }

    private static boolean findStructure(ServerLevel level, Query query) {
        var entry = query.entry();
        Registry<Structure> registry = level.registryAccess().lookupOrThrow(Registries.STRUCTURE);
        Optional<? extends HolderSet<Structure>> structures = entry.tag()
                ? registry.get(TagKey.create(Registries.STRUCTURE, entry.id()))
                : registry.get(ResourceKey.create(Registries.STRUCTURE, entry.id()))
                .map(holder -> HolderSet.direct(holder));
        // An unknown tag or id logs a warning and counts as not found rather than throwing.
        if (structures.isEmpty()) {
            LockoutMod.LOGGER.warn("Unknown structure {} in a goal's area requirement", entry);
            return false;
        }
        // Turns the padded radius into chunks plus one: radius 320 gives (320 + 80) / 16 + 1 = 26
        // chunks.
        int chunks = (query.radius() + query.radius() / 4) / 16 + 1;
        Pair<BlockPos, Holder<Structure>> found = level.getChunkSource().getGenerator().findNearestMapStructure(
                level, structures.get(), query.center(), chunks, false);
        return found != null && withinRadius(found.getFirst(), query);
    }
}
