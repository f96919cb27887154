// Stand-in for the game's net.minecraft.world.clock.ClockTimeMarkers (plain state, no mechanics).
package net.minecraft.world.clock;

public final class ClockTimeMarkers {
    public static final ClockTimeMarker DAY = new ClockTimeMarker("day", 1000L);
    public static final ClockTimeMarker NOON = new ClockTimeMarker("noon", 6000L);
    public static final ClockTimeMarker NIGHT = new ClockTimeMarker("night", 13000L);
    public static final ClockTimeMarker MIDNIGHT = new ClockTimeMarker("midnight", 18000L);

    private ClockTimeMarkers() {
    }
}
