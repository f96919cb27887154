// Stand-in for the game's net.minecraft.world.clock.ServerClockManager (plain state, no mechanics).
package net.minecraft.world.clock;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;

// The ticks of every world clock; the server calls tick() once per tick while time advances.
public class ServerClockManager {
    public static final long TICKS_PER_DAY = 24000L;

    private final Map<WorldClock, Long> ticks = new HashMap<>();

    public long getTotalTicks(Holder<WorldClock> clock) {
        return this.ticks.getOrDefault(clock.value(), 0L);
    }

    public void setTotalTicks(Holder<WorldClock> clock, long totalTicks) {
        this.ticks.put(clock.value(), totalTicks);
    }

    // Moves forward to the next time the clock shows the marker.
    public void moveToTimeMarker(Holder<WorldClock> clock, ClockTimeMarker marker) {
        long now = getTotalTicks(clock);
        long day = Math.floorDiv(now, TICKS_PER_DAY) * TICKS_PER_DAY;
        long target = day + marker.ticksInDay();
        if (target <= now) {
            target += TICKS_PER_DAY;
        }
        setTotalTicks(clock, target);
    }

    public void tick() {
        for (WorldClock clock : BuiltInRegistries.WORLD_CLOCK) {
            this.ticks.merge(clock, 1L, Long::sum);
        }
    }
}
