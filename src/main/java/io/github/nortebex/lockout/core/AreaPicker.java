package io.github.nortebex.lockout.core;

import java.util.List;
import java.util.Optional;
import java.util.Random;
import java.util.function.Predicate;

/**
 * Picks column-aligned centers at random within a disc of {@code maxDistance}
 * around the origin, keeping at least {@code minSpacing} from every spot
 * already taken.
 *
 * <p>Pure: takes a Random, returns a column-aligned center or says no.
 */
public record AreaPicker(int maxDistance, int minSpacing, int maxCandidates) {

    public static final AreaPicker DEFAULT = new AreaPicker(1_000_000, 50_000, 32);

    private static final int COLUMN = 16;

    public AreaPicker {
        // maxDistance must exceed one column so the sample radius below stays positive; a
        // minSpacing of 0 is allowed and turns off the spacing check.
        if (maxDistance <= COLUMN || minSpacing < 0 || maxCandidates < 1) {
            throw new IllegalArgumentException(
                    "invalid area picker: " + maxDistance + ", " + minSpacing + ", " + maxCandidates
            );
        }
    }

    /** A column center: x and z both sit midway through a 16x16 column. */
    public record Center(int x, int z) {
        public double distanceTo(Center other) {
            return Math.sqrt(distanceSquared(x - other.x, z - other.z));
        }

        public double distanceToOrigin() {
            return Math.sqrt(distanceSquared(x, z));
        }

        /**
         * Takes longs so squaring differences of up to 2 * maxDistance cannot overflow int:
         * 2,000,000 squared is 4e12, far past int range.
         */
        private static double distanceSquared(long dx, long dz) {
            return dx * dx + dz * dz;
        }
    }

    /**
     * Tries up to {@code maxCandidates} samples for a spot inside the disc, at
     * least {@code minSpacing} from everything already taken and accepted by
     * {@code acceptable}. Empty when no sample qualified.
     */
    public Optional<Center> pick(Random random, List<Center> taken, Predicate<Center> acceptable) {
        // Each attempt draws two values from random, so the same seed and the same inputs give the
        // same answer.
        for (int attempt = 0; attempt < maxCandidates; attempt++) {
            Center candidate = sample(random);
            // The caller's predicate runs last, only for candidates that already pass the disc and
            // spacing checks.
            if (inBounds(candidate) && farEnough(candidate, taken) && acceptable.test(candidate)) {
                return Optional.of(candidate);
            }
        }
        return Optional.empty();
    }

    /**
     * Uniform over the disc, snapped to the middle of whatever column it lands in.
     * The sqrt on the radius keeps samples from bunching up toward the center.
     */
    public Center sample(Random random) {
        // One column is taken off the radius because snapping moves a point at most 8 blocks on
        // each axis, about 11.3 in all, so the snapped center stays inside the disc.
        double radius = (maxDistance - COLUMN) * Math.sqrt(random.nextDouble());
        double angle = 2 * Math.PI * random.nextDouble();
        return snap((int) Math.floor(radius * Math.cos(angle)), (int) Math.floor(radius * Math.sin(angle)));
    }

    public static Center snap(int x, int z) {
        // floorDiv rounds negative coordinates down. For example, x = -1 gives column -1 and
        // center -8. Plain division would give 8.
        return new Center(Math.floorDiv(x, COLUMN) * COLUMN + COLUMN / 2, Math.floorDiv(z, COLUMN) * COLUMN + COLUMN / 2);
    }

    public boolean inBounds(Center center) {
        return center.distanceToOrigin() <= maxDistance;
    }

    public boolean farEnough(Center center, List<Center> taken) {
        // An empty taken list always passes.
        return taken.stream().allMatch(other -> center.distanceTo(other) >= minSpacing);
    }
}
