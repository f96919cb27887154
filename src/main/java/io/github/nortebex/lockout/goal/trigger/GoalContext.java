/*
 * Interface through which trigger handlers report completion and progress, and query teams,
 * opponents, participation and running ticks for the current goal.
 */
package io.github.nortebex.lockout.goal.trigger;

import io.github.nortebex.lockout.core.TeamId;

import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public interface GoalContext {
    void complete(ServerPlayer player);

    void completeForTeam(TeamId team, ServerPlayer trigger);

    void progressChanged();

    boolean areOpponents(ServerPlayer player, ServerPlayer other);

    Optional<TeamId> otherTeam(ServerPlayer player);

    long runningTicks();

    boolean isParticipant(ServerPlayer player);

    default boolean areTeammates(final ServerPlayer player, final ServerPlayer other) {
        // False for the same player twice, for any non-participant and for opponents; two distinct
        // participants who are not opponents count as teammates.
        return !player.getUUID().equals(other.getUUID()) && this.isParticipant(player) && this.isParticipant(other) && !this.areOpponents(player, other);
    }

    Optional<TeamId> team(ServerPlayer player);

    Set<UUID> opponents(ServerPlayer player);
}
