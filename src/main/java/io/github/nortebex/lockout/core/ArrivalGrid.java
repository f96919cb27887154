package io.github.nortebex.lockout.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Base slots laid out on a square grid, {@link #SPACING} blocks apart, in a
 * fixed spiral order out from the center.
 */
public final class ArrivalGrid {

    public static final int SPACING = 3;

    private ArrivalGrid() {
    }

    /** A base slot in grid coordinates, order fixed by the spiral. */
    public record Cell(int x, int z) {
        /**
         * The ring is the larger of |x| and |z|. The spiral adds every cell of a ring before any
         * cell of the next ring.
         */
        public int ring() {
            return Math.max(Math.abs(x), Math.abs(z));
        }

        /**
         * Grid to block offset, e.g. cell (2, -1) is at blocks (6, -3).
         */
        public int blockX() {
            return x * SPACING;
        }

        public int blockZ() {
            return z * SPACING;
        }
    }

    /**
     * A deterministic spiral out from the center covering every cell of the
     * given number of rings.
     */
    public static List<Cell> spiral(int rings) {
        if (rings < 0) {
            throw new IllegalArgumentException("negative rings: " + rings);
        }
        // A side of 2 * rings + 1 cells, e.g. rings = 2 gives 25 cells; rings = 0 gives only the
        // center.
        int size = (2 * rings + 1) * (2 * rings + 1);
        List<Cell> cells = new ArrayList<>(size);
        int x = 0;
        int z = 0;
        cells.add(new Cell(x, z));
        int[][] heading = {{1, 0}, {0, 1}, {-1, 0}, {0, -1}};
        int leg = 0;
        while (cells.size() < size) {
            int[] direction = heading[leg % 4];
            // Leg lengths run 1, 1, 2, 2, 3, 3, ... The size check stops partway through the last
            // leg, so the list ends exactly when the outer ring is complete.
            for (int step = 0; step < leg / 2 + 1 && cells.size() < size; step++) {
                x += direction[0];
                z += direction[1];
                cells.add(new Cell(x, z));
            }
            leg++;
        }
        return cells;
    }
}
