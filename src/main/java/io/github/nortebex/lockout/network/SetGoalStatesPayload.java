package io.github.nortebex.lockout.network;

import io.github.nortebex.lockout.LockoutMod;
import io.github.nortebex.lockout.game.GameManager;
import io.github.nortebex.lockout.game.GoalState;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;

/**
 * Bulk operator marking: one or more goals of the governed game to a state,
 * in a single packet. The receiver checks that the sender is an operator in
 * the governed game.
 */
public record SetGoalStatesPayload(List<Identifier> goals, GoalState state) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<SetGoalStatesPayload> TYPE =
            new CustomPacketPayload.Type<>(LockoutMod.id("set_goal_states"));

    /** Decode cap on the goal list. */
    private static final int MAX_GOALS = 4096;

    /**
     * Decoding a list longer than MAX_GOALS fails, so one packet carries at most 4096 goals.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SetGoalStatesPayload> CODEC = StreamCodec.composite(
            Identifier.STREAM_CODEC.apply(ByteBufCodecs.list(MAX_GOALS)), SetGoalStatesPayload::goals,
            GoalState.STREAM_CODEC, SetGoalStatesPayload::state,
            SetGoalStatesPayload::new);

    public SetGoalStatesPayload {
        // The payload holds its own unmodifiable copy, so later changes to the caller's list do
        // not reach it.
        goals = List.copyOf(goals);
    }

    /**
     * Applies the marking for {@code player}; only operators may touch the board.
     *
     * @return {@code true} if the goals were marked
     */
    public boolean apply(GameManager manager, ServerPlayer player) {
        // Both checks must pass. An operator who is not in the governed game is refused too.
        boolean authorized = manager.governs(player) && player.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER);
        if (!authorized) {
            LockoutMod.LOGGER.warn("Ignored a goal state request from {}, who isn't an operator",
                    player.getScoreboardName());
            return false;
        }
        // Every listed goal gets the same state. An empty list passes the check but marks nothing.
        manager.setGoalStates(goals, state);
        return true;
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
