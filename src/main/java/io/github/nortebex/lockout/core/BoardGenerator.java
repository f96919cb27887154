/*
 * Builds a square Lockout board. The public generate methods check the width and slot count, keep
 * only candidates whose conditions pass for the context and that the available predicate accepts,
 * and pass them to the private generate, which tries up to MAX_ATTEMPTS fresh Attempt boards. Each
 * Attempt first puts required goals in shuffled free cells, then fills the remaining cells in
 * row-major order from the shuffled pool, checking preset difficulty caps, group caps and that
 * long-running goals never touch orthogonally. The first attempt that fills every requested slot
 * becomes a Success; otherwise a Failure reports the best count.
 */
package io.github.nortebex.lockout.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Builds a Lockout board: eligible pool -> random placement with caps and
 * adjacency guards -> parameter rolls -> retry on dead ends.
 * {@link DifficultyPreset#RANDOM} skips the group caps.
 */
public final class BoardGenerator {

    /**
     * Widths outside MIN_WIDTH..MAX_WIDTH make every public generate throw, and widthOf searches
     * only this range.
     */
    public static final int MIN_WIDTH = 3;
    public static final int MAX_WIDTH = 7;
    /**
     * Attempts share one Random, so each reshuffles into a different order; after this many the
     * best partial count goes into the Failure.
     */
    public static final int MAX_ATTEMPTS = 50;

    /**
     * Rolls the random parameters for a chosen goal. Returning empty skips the
     * candidate rather than failing the board.
     */
    @FunctionalInterface
    public interface ParameterRoller<T> {
        /**
         * Called at most once per candidate per attempt; an empty result leaves no counts behind,
         * so a roller that is always empty for a goal makes that goal unplaceable.
         */
        Optional<T> roll(GoalCandidate candidate, Random random);
    }

    public record Placement<T>(GoalCandidate candidate, T rolled) {
    }

    public sealed interface Result<T> permits Success, Failure {
    }

    public record Success<T>(List<Placement<T>> placements) implements Result<T> {
        public Success {
            // List.copyOf makes the list unmodifiable and rejects null elements.
            placements = List.copyOf(placements);
        }
    }

    /**
     * No attempt filled all {@code needed} slots; {@code bestAttempt} is the
     * most any attempt placed.
     */
    public record Failure<T>(int eligibleGoals, int bestAttempt, int needed) implements Result<T> {
        /**
         * Only the early return, when fewer eligible goals exist than slots, makes this true;
         * failures after the attempt loop had enough goals but a bestAttempt below needed.
         */
        public boolean notEnoughGoals() {
            return eligibleGoals < needed;
        }
    }

    /**
     * @param pool all known goals; non-eligible ones are filtered here
     * @param boardWidth {@link #MIN_WIDTH}..{@link #MAX_WIDTH}
     * @param groupCaps optional ceilings per group
     */
    public static <T> Result<T> generate(
            List<GoalCandidate> pool,
            int boardWidth,
            Map<String, Integer> groupCaps,
            DifficultyPreset preset,
            GenerationContext context,
            Predicate<GoalCandidate> available,
            ParameterRoller<T> rollParameters,
            Random random
    ) {
        return generate(pool, List.of(), boardWidth, groupCaps, preset, context, available, rollParameters, random);
    }

    /**
     * Required goals fill their slots before the random fill.
     */
    public static <T> Result<T> generate(
            List<GoalCandidate> pool,
            List<GoalCandidate> required,
            int boardWidth,
            Map<String, Integer> groupCaps,
            DifficultyPreset preset,
            GenerationContext context,
            Predicate<GoalCandidate> available,
            ParameterRoller<T> rollParameters,
            Random random
    ) {
        if (!isValidWidth(boardWidth)) {
            throw new IllegalArgumentException("Board width must be " + MIN_WIDTH + "-" + MAX_WIDTH + ": " + boardWidth);
        }
        // Ids come from every required goal, eligible or not, so a required goal that fails its
        // conditions is also kept out of the random pool.
        Set<String> forcedIds = new HashSet<>();
        required.forEach(candidate -> forcedIds.add(candidate.id()));
        List<GoalCandidate> eligibleRequired = eligible(required, context, available);
        List<GoalCandidate> eligiblePool = eligible(
                pool.stream().filter(candidate -> !forcedIds.contains(candidate.id())).toList(),
                context, available
        );
        return generate(eligibleRequired, eligiblePool, boardWidth, boardWidth * boardWidth,
                groupCaps, preset, rollParameters, random);
    }

    /**
     * @param slotsToFill how many cells to fill; between 0 and width * width
     */
    public static <T> Result<T> generate(
            List<GoalCandidate> pool,
            int boardWidth,
            int slotsToFill,
            Map<String, Integer> groupCaps,
            DifficultyPreset preset,
            GenerationContext context,
            Predicate<GoalCandidate> available,
            ParameterRoller<T> rollParameters,
            Random random
    ) {
        if (!isValidWidth(boardWidth)) {
            throw new IllegalArgumentException("Board width must be " + MIN_WIDTH + "-" + MAX_WIDTH + ": " + boardWidth);
        }
        // Zero is allowed: the first attempt places nothing and succeeds with an empty list.
        if (slotsToFill < 0 || slotsToFill > boardWidth * boardWidth) {
            throw new IllegalArgumentException(
                    "Can't generate " + slotsToFill + " goals on a board of width " + boardWidth
            );
        }
        return generate(
                List.of(), eligible(pool, context, available),
                boardWidth, slotsToFill, groupCaps, preset, rollParameters, random
        );
    }

    private static List<GoalCandidate> eligible(
            List<GoalCandidate> pool,
            GenerationContext context,
            Predicate<GoalCandidate> available
    ) {
        List<GoalCandidate> eligible = new ArrayList<>();
        for (GoalCandidate candidate : pool) {
            if (candidate.conditions().test(context) && available.test(candidate)) {
                eligible.add(candidate);
            }
        }
        return eligible;
    }

    private static <T> Result<T> generate(
            List<GoalCandidate> required,
            List<GoalCandidate> pool,
            int boardWidth,
            int slotsToFill,
            Map<String, Integer> groupCaps,
            DifficultyPreset preset,
            ParameterRoller<T> rollParameters,
            Random random
    ) {
        // Required goals count only up to slotsToFill. Example: 3 required, 25 slots and 20 pool
        // goals give 23, so the board fails at once with bestAttempt 0 and nothing is rolled.
        int eligibleCount = Math.min(required.size(), slotsToFill) + pool.size();
        if (eligibleCount < slotsToFill) {
            return new Failure<>(eligibleCount, 0, slotsToFill);
        }
        int bestAttempt = 0;
        for (int attempt = 0; attempt < MAX_ATTEMPTS; attempt++) {
            Attempt<T> board = new Attempt<>(boardWidth, groupCaps, preset);
            board.placeRequired(required, rollParameters, random);
            board.fill(pool, slotsToFill, rollParameters, random);
            List<Placement<T>> goals = board.placements();
            // A shorter list means required goals were dropped or the pool ran out of candidates
            // that fit the caps, the neighbour rule or the roller.
            if (goals.size() == slotsToFill) {
                return new Success<>(goals);
            }
            bestAttempt = Math.max(bestAttempt, goals.size());
        }
        return new Failure<>(eligibleCount, bestAttempt, slotsToFill);
    }

    private static final class Attempt<T> {

        private final int width;
        private final Map<String, Integer> groupCaps;
        private final DifficultyPreset preset;
        private final List<Placement<T>> positions;
        /**
         * Indexed by difficulty directly, 1 to 4, so index 0 stays unused.
         */
        private final int[] perDifficulty = new int[5];
        private final Map<String, Integer> groupTotals = new HashMap<>();
        private int filled;

        Attempt(int width, Map<String, Integer> groupCaps, DifficultyPreset preset) {
            this.width = width;
            this.groupCaps = groupCaps;
            this.preset = preset;
            // A null cell is empty; nCopies is immutable, so it is copied into an ArrayList to
            // allow set.
            this.positions = new ArrayList<>(Collections.<Placement<T>>nCopies(width * width, null));
        }

        void placeRequired(List<GoalCandidate> required, ParameterRoller<T> rollParameters, Random random) {
            if (required.isEmpty()) {
                return;
            }
            List<GoalCandidate> order = new ArrayList<>(required);
            Collections.shuffle(order, random);
            // roll every required goal up front, then place them in shuffled free slots
            List<Placement<T>> rolled = new ArrayList<>();
            // Uses record equality, so equal duplicates in the required list are rolled once, and
            // a goal rolled in the first pass, even with an empty result, is not rolled again in
            // the second.
            Set<GoalCandidate> tried = new HashSet<>();
            // two passes: first within the caps, then whatever is left regardless of them
            for (boolean respectCaps : new boolean[]{true, false}) {
                for (GoalCandidate candidate : order) {
                    // No more goals are rolled than the board has cells.
                    if (rolled.size() == positions.size()) {
                        break;
                    }
                    if (tried.contains(candidate)) {
                        continue;
                    }
                    // Goals skipped here get the second pass, where counts may go past the caps;
                    // fill then sees those caps as full and adds no more of that difficulty or
                    // group.
                    if (respectCaps && !fitsCaps(candidate)) {
                        continue;
                    }
                    tried.add(candidate);
                    Optional<T> roll = rollParameters.roll(candidate, random);
                    if (roll.isPresent()) {
                        rolled.add(new Placement<>(candidate, roll.get()));
                        count(candidate, 1);
                    }
                }
            }

            List<Integer> free = new ArrayList<>();
            for (int position = 0; position < positions.size(); position++) {
                free.add(position);
            }
            Collections.shuffle(free, random);
            // long-running goals pick their slots first, while the most room is left
            rolled.sort(Comparator.comparing(placement -> !placement.candidate().longRunning()));
            for (Placement<T> placement : rolled) {
                // Free cells are in shuffled order, so the first match is a random cell; only
                // long-running goals skip cells next to a placed long-running goal.
                Optional<Integer> slot = free.stream()
                        .filter(position -> !placement.candidate().longRunning() || !hasLongRunningNeighbor(position))
                        .findFirst();
                if (slot.isEmpty()) {
                    // no legal slot left for this goal: drop it and undo its counts
                    count(placement.candidate(), -1);
                    continue;
                }
                // slot.get() is an Integer, so this removes that position by value, not the
                // element at that index.
                free.remove(slot.get());
                positions.set(slot.get(), placement);
                filled++;
            }
        }

        void fill(List<GoalCandidate> pool, int slotsToFill, ParameterRoller<T> rollParameters, Random random) {
            List<GoalCandidate> order = new ArrayList<>(pool);
            Collections.shuffle(order, random);
            // Cells fill in row-major order, skipping those already taken by required goals.
            int position = nextFree(0);
            for (GoalCandidate candidate : order) {
                // Checked before each candidate, so a board already full from required goals takes
                // nothing from the pool.
                if (filled == slotsToFill) {
                    break;
                }
                if (!fitsCaps(candidate)) {
                    continue;
                }
                // The candidate is tested against the current cell only and is not revisited, so a
                // long-running goal that lands beside another is lost for this attempt.
                if (candidate.longRunning() && hasLongRunningNeighbor(position)) {
                    continue;
                }
                Optional<T> roll = rollParameters.roll(candidate, random);
                if (roll.isEmpty()) {
                    continue;
                }
                positions.set(position, new Placement<>(candidate, roll.get()));
                filled++;
                count(candidate, 1);
                // Searching from the cell just filled moves to the next empty one; since
                // slotsToFill is at most the cell count, filled reaches it before the search runs
                // off the board.
                position = nextFree(position);
            }
        }

        List<Placement<T>> placements() {
            return positions.stream().filter(Objects::nonNull).toList();
        }

        private int nextFree(int after) {
            int position = after;
            while (position < positions.size() && positions.get(position) != null) {
                position++;
            }
            return position;
        }

        private boolean fitsCaps(GoalCandidate candidate) {
            // Example: BALANCED, difficulty 3, width 7 gives a cap of round(6 * 49 / 25) = 12.
            // Under RANDOM both checks pass, since its caps are Integer.MAX_VALUE and it skips
            // groups.
            if (perDifficulty[candidate.difficulty()] >= preset.cap(candidate.difficulty(), width)) {
                return false;
            }
            if (!preset.appliesGroupCaps()) {
                return true;
            }
            return fitsGroups(candidate);
        }

        private boolean fitsGroups(GoalCandidate candidate) {
            for (Map.Entry<String, Integer> weight : candidate.groupWeights().entrySet()) {
                // Groups without a cap entry are unlimited. Example: total 2, weight 2, cap 3
                // gives 4 > 3, so the goal is rejected; a total of 1 would pass at exactly 3.
                int cap = groupCaps.getOrDefault(weight.getKey(), Integer.MAX_VALUE);
                if (groupTotals.getOrDefault(weight.getKey(), 0) + weight.getValue() > cap) {
                    return false;
                }
            }
            return true;
        }

        private void count(GoalCandidate candidate, int sign) {
            perDifficulty[candidate.difficulty()] += sign;
            // A sign of -1 undoes the count of a dropped required goal; merge can leave zero
            // totals, which the cap check treats like absent ones.
            candidate.groupWeights().forEach((group, weight) -> groupTotals.merge(group, sign * weight, Integer::sum));
        }

        private boolean hasLongRunningNeighbor(int position) {
            // Example: width 5, position 7 is row 1, column 2, so cells 6, 8, 2 and 12 are
            // checked.
            int row = position / width;
            int column = position % width;
            return longRunningAt(row, column - 1)
                    || longRunningAt(row, column + 1)
                    || longRunningAt(row - 1, column)
                    || longRunningAt(row + 1, column);
        }

        private boolean longRunningAt(int row, int column) {
            // Cells off the board count as not long-running, so edge and corner cells have fewer
            // real neighbours.
            if (row < 0 || column < 0 || row >= width || column >= width) {
                return false;
            }
            Placement<T> placement = positions.get(row * width + column);
            return placement != null && placement.candidate().longRunning();
        }
    }

    /** 1-based positions, row-major on a square board. */
    public static boolean areOrthogonalNeighbors(int a, int b, int width) {
        // Shifts to 0-based first. Example: width 3, positions 3 and 4 are row 0 column 2 and row
        // 1 column 0, distance 3, so cells across a row break are not neighbours.
        int first = a - 1;
        int second = b - 1;
        int rowA = first / width;
        int rowB = second / width;
        int columnA = first % width;
        int columnB = second % width;
        return Math.abs(rowA - rowB) + Math.abs(columnA - columnB) == 1;
    }

    /** Allowed board side length: {@link #MIN_WIDTH}..{@link #MAX_WIDTH}. */
    public static boolean isValidWidth(int width) {
        return width >= MIN_WIDTH && width <= MAX_WIDTH;
    }

    /** The allowed width whose square is {@code size}, or empty if there is none. */
    public static OptionalInt widthOf(int size) {
        for (int width = MIN_WIDTH; width <= MAX_WIDTH; width++) {
            // Example: 25 gives 5, while 4 gives empty because width 2 is below MIN_WIDTH.
            if (width * width == size) {
                return OptionalInt.of(width);
            }
        }
        return OptionalInt.empty();
    }

    private BoardGenerator() {
    }
}
