// Stand-in for the game's set of one copper block in its four weathering stages (plain state, no mechanics).
package net.minecraft.world.level.block;

public record WeatheringCopperBlocks(Block unaffected, Block exposed, Block weathered, Block oxidized) {
}
