/*
 * Builds BoardStatePayload and ClockPayload from the server's GameManager and pushes them to
 * connected players. register hooks three events. On server start it adds a change listener that
 * resends the board to everyone. On join it sends the board and, when a game exists, the clock.
 * Every twentieth tick it broadcasts the clock. All sends go through send, which skips clients
 * that cannot receive the payload's channel.
 */
package io.github.nortebex.lockout.network;

import io.github.nortebex.lockout.core.TeamId;
import io.github.nortebex.lockout.game.Claim;
import io.github.nortebex.lockout.game.GameManager;
import io.github.nortebex.lockout.game.LockoutGame;
import io.github.nortebex.lockout.goal.BoardGoal;
import io.github.nortebex.lockout.team.Team;
import io.github.nortebex.lockout.team.TeamColor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Pushes board state to clients whenever the game changes and when a player
 * joins; the clock is sent to everyone once a second.
 */
public final class BoardSync {
    private BoardSync() {}

    public static void register() {
        // Hooked at server start because the listener closes over this server's manager and player
        // list.
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            GameManager manager = GameManager.get(server);
            manager.addChangeListener(() -> sendToAll(server, board(manager)));
        });

        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            GameManager manager = GameManager.get(server);
            // The board is sent even without a game, as an empty payload, while the clock is sent
            // only when a game exists.
            send(handler.player, board(manager));
            manager.game().ifPresent(game -> send(handler.player, clock(game)));
        });

        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Only ticks 0, 20, 40 and so on pass, which at 20 ticks per second is one clock
            // broadcast a second.
            if (server.getTickCount() % 20 != 0) {
                return;
            }
            // Uses find rather than get, so a tick with no manager or no game sends nothing.
            GameManager.find(server).flatMap(GameManager::game)
                    .ifPresent(game -> sendToAll(server, clock(game)));
        });
    }

    /** Empty when no game exists. */
    public static BoardStatePayload board(GameManager manager) {
        return new BoardStatePayload(manager.game().map(game -> board(manager, game)));
    }

    /**
     * Turns the live game into its wire form: teams in game.teams() order and goals in board index
     * order.
     */
    private static BoardStatePayload.Board board(GameManager manager, LockoutGame game) {
        Map<TeamId, Integer> scores = game.scores();

        List<BoardStatePayload.TeamInfo> teams = new ArrayList<>();
        for (TeamId id : game.teams()) {
            // A team id the manager cannot resolve still gets an entry, with its id as name, white
            // as colour and no members.
            Optional<Team> team = manager.teams().get(id);
            teams.add(new BoardStatePayload.TeamInfo(
                    id.value(),
                    team.map(Team::displayName).orElse(id.value()),
                    team.map(Team::color).orElse(TeamColor.WHITE),
                    team.map(t -> List.copyOf(t.members().keySet())).orElse(List.of()),
                    scores.getOrDefault(id, 0)
            ));
        }

        List<BoardStatePayload.GoalInfo> goals = new ArrayList<>();
        // Index i ties each board goal to its claim through game.claim(i), so list position equals
        // board position.
        for (int i = 0; i < game.board().size(); i++) {
            BoardGoal goal = game.board().get(i);
            Optional<Claim> claim = game.claim(i);
            goals.add(new BoardStatePayload.GoalInfo(
                    goal.name(),
                    goal.icons(),
                    goal.snapshot().difficulty(),
                    claim.map(c -> c.team().value()),
                    claim.flatMap(Claim::playerName),
                    claim.map(Claim::held).orElse(false)
            ));
        }

        return new BoardStatePayload.Board(
                game.state(),
                game.width(),
                teams,
                goals,
                game.isMatchPoint(),
                game.winners().stream().map(TeamId::value).toList()
        );
    }

    /**
     * Reads the display seconds and the limit flag from the game's clock.
     */
    public static ClockPayload clock(LockoutGame game) {
        return new ClockPayload(game.clock().displaySeconds(), game.clock().hasLimit());
    }

    private static void sendToAll(MinecraftServer server, CustomPacketPayload payload) {
        server.getPlayerList().getPlayers().forEach(player -> send(player, payload));
    }

    private static void send(ServerPlayer player, CustomPacketPayload payload) {
        // Clients that have not registered the channel are skipped instead of being sent a payload
        // they cannot decode.
        if (ServerPlayNetworking.canSend(player, payload.type())) {
            ServerPlayNetworking.send(player, payload);
        }
    }
}
