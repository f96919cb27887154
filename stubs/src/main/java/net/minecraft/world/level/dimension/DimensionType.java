// Stand-in for the game's net.minecraft.world.level.dimension.DimensionType (plain state, no mechanics).
package net.minecraft.world.level.dimension;

import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.clock.WorldClock;
import net.minecraft.world.clock.WorldClocks;
import net.minecraft.world.level.Level;

public record DimensionType(int minY, int height, Optional<ResourceKey<WorldClock>> clock) {
    /**
     * Any key but the nether and end gets overworld values; the game gives each dimension its own
     * registered type.
     */
    public static DimensionType of(ResourceKey<Level> dimension) {
        if (dimension == Level.NETHER) {
            return new DimensionType(0, 256, Optional.empty());
        }
        if (dimension == Level.END) {
            return new DimensionType(0, 256, Optional.of(WorldClocks.THE_END));
        }
        return new DimensionType(-64, 384, Optional.of(WorldClocks.OVERWORLD));
    }

    public Optional<Holder<WorldClock>> defaultClock() {
        return this.clock.map(key -> BuiltInRegistries.WORLD_CLOCK.getOrThrow(key));
    }
}
