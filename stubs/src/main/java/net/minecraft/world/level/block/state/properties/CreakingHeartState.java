// Stand-in for the game's net.minecraft.world.level.block.state.properties.CreakingHeartState (plain state, no mechanics).
package net.minecraft.world.level.block.state.properties;

public enum CreakingHeartState {
    UPROOTED, DORMANT, AWAKE
}
