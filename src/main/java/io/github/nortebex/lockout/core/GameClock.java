package io.github.nortebex.lockout.core;

import java.util.OptionalLong;

/**
 * Game time as data: elapsed ticks against an optional limit, plus the start
 * countdown.
 */
public final class GameClock {

    public static final int TICKS_PER_SECOND = 20;

    private final OptionalLong limitTicks;
    private long elapsedTicks;
    private int countdownTicks;

    public GameClock(OptionalLong limitTicks) {
        this(limitTicks, 0L, 0);
    }

    /** A clock resumed mid-game. */
    public GameClock(OptionalLong limitTicks, long elapsedTicks, int countdownTicks) {
        this.limitTicks = limitTicks;
        this.elapsedTicks = elapsedTicks;
        this.countdownTicks = countdownTicks;
    }

    public static GameClock withLimitMinutes(OptionalLong limitMinutes) {
        return new GameClock(
                limitMinutes.isPresent()
                        ? OptionalLong.of(limitMinutes.getAsLong() * 60 * TICKS_PER_SECOND)
                        : OptionalLong.empty()
        );
    }

    /** Starts a countdown of the given number of seconds. */
    public void startCountdown(int seconds) {
        // Replaces any countdown already running. Zero or fewer seconds leaves it inactive.
        this.countdownTicks = seconds * TICKS_PER_SECOND;
    }

    /** Ticks the countdown, returning true on the tick it reaches zero. */
    public boolean tickCountdown() {
        // Returns true exactly once per countdown, then false until restarted.
        if (countdownTicks <= 0) {
            return false;
        }
        countdownTicks--;
        return countdownTicks == 0;
    }

    /** Whole seconds left, rounded up. */
    public int countdownSeconds() {
        // For example, 21 ticks shows 2 s, 20 shows 1, and 0 shows 0.
        return (countdownTicks + TICKS_PER_SECOND - 1) / TICKS_PER_SECOND;
    }

    public int countdownTicks() {
        return countdownTicks;
    }

    /** Returns true on the tick the limit is reached. */
    public boolean tickRunning() {
        elapsedTicks++;
        // Equality fires only on the exact tick. A clock resumed past its limit never fires, while
        // isTimeUp uses >= and still reports time up.
        return limitTicks.isPresent() && elapsedTicks == limitTicks.getAsLong();
    }

    public long elapsedTicks() {
        return elapsedTicks;
    }

    public OptionalLong limitTicks() {
        return limitTicks;
    }

    public boolean hasLimit() {
        return limitTicks.isPresent();
    }

    public OptionalLong remainingTicks() {
        return limitTicks.isPresent()
                ? OptionalLong.of(Math.max(0, limitTicks.getAsLong() - elapsedTicks))
                : OptionalLong.empty();
    }

    /** Whether the time limit has been reached. */
    public boolean isTimeUp() {
        return limitTicks.isPresent() && elapsedTicks >= limitTicks.getAsLong();
    }

    /**
     * The seconds the clock displays: the remaining time against a limit
     * (rounded up, so a clock reading zero means the game is over), the
     * elapsed time otherwise (rounded down).
     */
    public long displaySeconds() {
        // Remaining time when there is a limit, otherwise elapsed. Example: 1 tick left shows 1 s;
        // 39 elapsed ticks with no limit shows 1 s.
        long ticks = remainingTicks().orElse(elapsedTicks);
        return limitTicks.isPresent()
                ? (ticks + TICKS_PER_SECOND - 1) / TICKS_PER_SECOND
                : ticks / TICKS_PER_SECOND;
    }

    public static String format(long seconds) {
        // Hours do not wrap, e.g. 90061 s shows 25:01:01.
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
