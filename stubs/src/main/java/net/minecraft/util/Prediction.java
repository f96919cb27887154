// Stand-in for the game's net.minecraft.util.Prediction (whether the client predicted an action).
package net.minecraft.util;

public enum Prediction {
    SERVER_ONLY
}
