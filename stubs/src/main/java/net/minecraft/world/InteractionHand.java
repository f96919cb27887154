// Stand-in for the game's net.minecraft.world.InteractionHand (plain state, no mechanics).
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
