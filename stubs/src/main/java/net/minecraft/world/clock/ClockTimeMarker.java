// Stand-in for the game's net.minecraft.world.clock.ClockTimeMarker (plain state, no mechanics).
package net.minecraft.world.clock;

// A time of day, in ticks into the 24000-tick day.
public record ClockTimeMarker(String name, long ticksInDay) {
}
