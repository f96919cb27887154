package io.github.nortebex.lockout.game;

import io.github.nortebex.lockout.core.BoardGenerator;
import io.github.nortebex.lockout.core.GoalCandidate;
import io.github.nortebex.lockout.core.GoalConditions;
import io.github.nortebex.lockout.goal.BoardGoal;
import io.github.nortebex.lockout.goal.GoalRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.HolderLookup;
import net.minecraft.resources.Identifier;

/**
 * Tops up a handpicked goal list to the board size with random goals.
 */
public final class CustomBoard {
    /**
     * The ids of the chosen goals.
     */
    public static Set<String> ids(List<BoardGoal> chosen) {
        return chosen.stream().map(goal -> goal.id().toString()).collect(Collectors.toUnmodifiableSet());
    }

    /**
     * Lays the chosen goals into random cells and fills the remaining cells with the generated
     * goals in their order. An empty choice or a failed generation passes through.
     */
    public static BoardGenerator.Result<BoardGoal> fill(
        List<BoardGoal> chosen,
        BoardGenerator.Result<BoardGoal> generated,
        int size,
        Random random
    ) {
        // An empty choice hands back the generated result untouched, so the size check below
        // applies only when goals were chosen.
        if (chosen.isEmpty()) {
            return generated;
        }
        // A failed generation is passed on as is; there are no generated goals to fill around.
        if (!(generated instanceof BoardGenerator.Success<BoardGoal> success)) {
            return generated;
        }
        var fill = success.placements().stream().map(BoardGenerator.Placement::rolled).toList();
        // The chosen and generated goals must exactly cover the board. For example, a board of 25
        // with 3 chosen needs 22 generated, so no cell stays null and the fill list never runs
        // out.
        if (chosen.size() + fill.size() != size) {
            throw new IllegalArgumentException(chosen.size() + " chosen and " + fill.size() + " generated goals");
        }
        // Decide which cells the chosen goals take by shuffling the indices.
        var slots = new ArrayList<Integer>(size);
        for (int i = 0; i < size; i++) {
            slots.add(i);
        }
        // After the shuffle, the first chosen.size() indices are the chosen cells. For example,
        // with 3 chosen, the cells are slots.get(0) to slots.get(2).
        Collections.shuffle(slots, random);
        var cells = new BoardGoal[size];
        for (int i = 0; i < chosen.size(); i++) {
            cells[slots.get(i)] = chosen.get(i);
        }
        // Fill the free cells in order with the generated goals.
        var next = 0;
        for (int i = 0; i < cells.length; i++) {
            if (cells[i] == null) {
                // This runs exactly fill.size() times, because the check above leaves that many
                // cells null.
                cells[i] = fill.get(next++);
            }
        }
        var placements = new ArrayList<BoardGenerator.Placement<BoardGoal>>();
        for (var goal : cells) {
            placements.add(new BoardGenerator.Placement<>(candidate(goal), goal));
        }
        return new BoardGenerator.Success<>(placements);
    }

    private static GoalCandidate candidate(BoardGoal goal) {
        // Every placement, chosen or generated, gets a new candidate that carries only the goal's
        // id and snapshot difficulty.
        return new GoalCandidate(goal.id().toString(), goal.snapshot().difficulty(), Map.of(), false, GoalConditions.NONE);
    }

    /**
     * Places a chosen goal as random generation would; empty when the goal is unknown or
     * cannot be placed.
     */
    public static Optional<BoardGoal> place(
        GoalRegistry goals,
        Identifier id,
        Random random,
        HolderLookup.Provider registries
    ) {
        var goal = goals.goal(id);
        // Empty both when the registry has no goal for the id and when placing the known goal
        // yields no result.
        return goal.flatMap(definition -> BoardGoal.place(id, definition, random, registries).result());
    }

    private CustomBoard() {
    }
}
