// Stand-in for the game's net.minecraft.client.DeltaTracker (frame timing; nothing reads it here).
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ZERO = new DeltaTracker() {
    };
}
