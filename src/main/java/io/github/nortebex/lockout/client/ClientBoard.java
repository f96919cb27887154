package io.github.nortebex.lockout.client;

import io.github.nortebex.lockout.network.BoardStatePayload;
import io.github.nortebex.lockout.network.ClockPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.client.Minecraft;

/**
 * The most recent board state and clock received from the server.
 */
public final class ClientBoard {
    private static Optional<BoardStatePayload.Board> board = Optional.empty();
    /**
     * Same value that clear() restores.
     */
    private static ClockPayload clock = new ClockPayload(0L, false);

    public static Optional<BoardStatePayload.Board> board() {
        return board;
    }

    public static ClockPayload clock() {
        return clock;
    }

    static void update(BoardStatePayload payload) {
        // An empty board in the payload clears it, which makes an open BoardScreen close on its
        // next tick.
        board = payload.board();
    }

    static void update(ClockPayload payload) {
        clock = payload;
    }

    static void clear() {
        board = Optional.empty();
        clock = new ClockPayload(0L, false);
    }

    /**
     * The team the local player is on, if any.
     */
    public static Optional<BoardStatePayload.TeamInfo> ownTeam() {
        Minecraft minecraft = Minecraft.getInstance();
        // Without a local player there is no own team.
        if (minecraft.player == null) {
            return Optional.empty();
        }
        UUID self = minecraft.player.getUUID();
        return board.flatMap(b -> b.teamOf(self));
    }

    /**
     * The board's teams, with the local player's team moved to the first place and
     * the rest keeping their relative order. Anyone whose team is not on the board
     * gets the plain order.
     */
    public static List<BoardStatePayload.TeamInfo> teamsOwnFirst(BoardStatePayload.Board board) {
        // Copied so that moving the own team to the front leaves the board's list untouched.
        List<BoardStatePayload.TeamInfo> teams = new ArrayList<>(board.teams());
        ownTeam().ifPresent(own -> {
            teams.remove(own);
            teams.addFirst(own);
        });
        return teams;
    }

    private ClientBoard() {}
}
