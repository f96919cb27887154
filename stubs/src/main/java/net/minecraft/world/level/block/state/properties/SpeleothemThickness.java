// Stand-in for the game's net.minecraft.world.level.block.state.properties.SpeleothemThickness (plain state, no mechanics).
package net.minecraft.world.level.block.state.properties;

public enum SpeleothemThickness {
    TIP_MERGE, TIP, FRUSTUM, MIDDLE, BASE
}
