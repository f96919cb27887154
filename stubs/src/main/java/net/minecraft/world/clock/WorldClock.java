// Stand-in for the game's net.minecraft.world.clock.WorldClock (plain state, no mechanics).
package net.minecraft.world.clock;

// A named clock; its ticks are kept by ServerClockManager.
public final class WorldClock {
}
