/*
 * Checks what crosses between server and client. Joins are refused for a vanilla client and for a
 * mismatched handshake. The board, clock and catalog reach ClientBoard and ClientCatalog on the
 * client. Goal states sent from the client apply only for an operator. For the mismatch case the
 * test swaps the client's handshake receiver and restores it in a finally block, so later joins in
 * the same JVM use the normal handshake.
 */
package io.github.nortebex.lockout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.nortebex.lockout.client.ClientBoard;
import io.github.nortebex.lockout.client.ClientCatalog;
import io.github.nortebex.lockout.client.LockoutClient;
import io.github.nortebex.lockout.game.GameManager;
import io.github.nortebex.lockout.game.GameState;
import io.github.nortebex.lockout.game.GoalState;
import io.github.nortebex.lockout.network.BoardStatePayload;
import io.github.nortebex.lockout.network.GoalCatalogPayload;
import io.github.nortebex.lockout.network.HandshakePayload;
import io.github.nortebex.lockout.network.LockoutNetworking;
import io.github.nortebex.lockout.network.SetGoalStatesPayload;

import java.util.List;
import java.util.Optional;

import net.fabricmc.fabric.api.client.networking.v1.ClientConfigurationNetworking;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The join handshake, the board, clock and catalog sent to the client, and goal states set from it. */
class NetworkingTest {
    private static final Identifier BREAD = Identifier.parse("lockout:items/bread");

    private final Session session = new Session();

    @AfterEach
    void close() {
        session.close();
    }

    private GameManager manager() {
        return GameManager.get(session.launcher().server());
    }

    @Test
    void clientsWithoutTheModOrWithAnotherProtocolAreRefused() {
        String out = session.run("join Carl vanilla");
        assertTrue(out.contains("Carl was refused: This server requires the Lockout mod 1.0.0 for Minecraft 26.3."), out);

        // The default receiver is replaced by one that answers with the next protocol number,
        // which forces a mismatch.
        ClientConfigurationNetworking.unregisterGlobalReceiver(HandshakePayload.TYPE.id());
        ClientConfigurationNetworking.registerGlobalReceiver(HandshakePayload.TYPE, (payload, context) ->
                context.responseSender().sendPacket(new HandshakePayload(LockoutNetworking.PROTOCOL + 1)));
        try {
            out = session.run("join Dave");
        } finally {
            // The default receiver is restored even if the join throws, because the client
            // networking state is shared across tests.
            ClientConfigurationNetworking.unregisterGlobalReceiver(HandshakePayload.TYPE.id());
            LockoutClient.registerHandshake();
        }
        assertTrue(out.contains("Dave was refused: This server requires the Lockout mod 1.0.0 for Minecraft 26.3; "
                + "your version doesn't match."), out);
        // A refused player is not added to the server's player list.
        assertNull(session.launcher().server().getPlayerList().getPlayerByName("Dave"));

        out = session.run("join Erin");
        assertTrue(out.contains("Erin joined (the in-process client)"), out);
    }

    @Test
    void boardClockAndCatalogReachTheClient() {
        session.run("join Alice", "join Bob", "Alice: /lockout team join red", "Bob: /lockout team join blue",
                "/lockout settings board_size 3", "/lockout settings start_time 5", "/lockout start", "tick 101");
        BoardStatePayload.Board board = ClientBoard.board().orElseThrow();
        assertEquals(GameState.RUNNING, board.state());
        assertEquals(3, board.width());
        assertEquals(9, board.goals().size());
        assertEquals(45, ClientCatalog.catalog().entries().size());

        session.run("/lockout goal give 4 blue", "tick 59");
        board = ClientBoard.board().orElseThrow();
        // Goal 4 on the board is at index 3 in the zero-based list.
        assertEquals(Optional.of("blue"), board.goals().get(3).claimTeam());
        assertEquals(1, board.teams().stream().filter(team -> team.id().equals("blue")).findFirst().orElseThrow().score());
        assertEquals(3, ClientBoard.clock().seconds());

        session.run("/lockout stop", "/lockout stop confirm");
        // After the confirmed stop, the client no longer holds a board.
        assertTrue(ClientBoard.board().isEmpty());
    }

    @Test
    void goalStatesSetFromTheClientNeedAnOperator() {
        session.run("join Alice");
        // Alice isn't an operator, so after a tick the goal state on the server is still NONE.
        ClientPlayNetworking.send(new SetGoalStatesPayload(List.of(BREAD), GoalState.DISABLED));
        session.run("tick 1");
        assertEquals(GoalState.NONE, manager().goalState(BREAD));

        session.run("op Alice");
        // An unknown id sent with a known one doesn't stop the known one from applying, and it is
        // DISABLED even before the next tick.
        ClientPlayNetworking.send(new SetGoalStatesPayload(List.of(BREAD, Identifier.parse("lockout:gone")), GoalState.DISABLED));
        assertEquals(GoalState.DISABLED, manager().goalState(BREAD));
        // The tick lets the updated catalog reach the client, where bread shows as disabled.
        session.run("tick 1");
        GoalCatalogPayload.Entry bread = ClientCatalog.catalog().entries().stream()
                .filter(entry -> entry.id().equals(BREAD)).findFirst().orElseThrow();
        assertEquals(GoalState.DISABLED, bread.state());
        String out = session.run("/lockout status");
        assertTrue(out.contains("45 loaded, 0 failed, 1 disabled"), out);
    }
}
