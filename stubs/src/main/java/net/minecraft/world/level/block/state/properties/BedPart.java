// Stand-in for the game's net.minecraft.world.level.block.state.properties.BedPart (plain state, no mechanics).
package net.minecraft.world.level.block.state.properties;

public enum BedPart {
    HEAD, FOOT
}
