// Stand-in for the game's copper block family such as Blocks.COPPER_BLOCK (plain state, no mechanics).
package net.minecraft.world.level.block;

// The stand-in has no waxed copper; only the weathering stages.
public record CopperBlockSet(WeatheringCopperBlocks weathering) {
}
