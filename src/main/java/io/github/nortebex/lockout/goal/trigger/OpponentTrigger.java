/*
 * Wraps another trigger so that its completions go to the acting player's opponents instead of the
 * player. The codec reads the inner trigger from a "trigger" field and refuses nested opponent
 * triggers and leader triggers. createTracker wraps the inner tracker in an OpponentTracker that
 * hands the inner tracker a substitute GoalContext; only complete is redirected, while progress,
 * saving, loading and descriptions all pass straight through to the inner tracker.
 */
package io.github.nortebex.lockout.goal.trigger;

import com.google.gson.JsonElement;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;

import io.github.nortebex.lockout.LockoutMod;
import io.github.nortebex.lockout.core.TeamId;
import io.github.nortebex.lockout.event.LockoutEvent;

import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * Inverts a wrapped trigger: whatever it would complete for a player completes for
 * their opponent instead.
 */
public final class OpponentTrigger implements TriggerType<Trigger<?>> {
    /**
     * Registry id under which this trigger type is looked up.
     */
    public static final Identifier ID = LockoutMod.id("opponent");
    /**
     * Single shared instance; the constructor is private, and the codec validation compares types
     * against this object by identity.
     */
    public static final OpponentTrigger INSTANCE = new OpponentTrigger();

    // Wrapping another opponent trigger or a leader trigger is rejected.
    private static final MapCodec<Trigger<?>> CODEC = TriggerTypes.CODEC.fieldOf("trigger")
        .validate(inner -> inner.type() == OpponentTrigger.INSTANCE || inner.type() == LeaderTriggers.LEADER
            ? DataResult.error(() -> "opponent can't wrap " + inner.type().id())
            : DataResult.success(inner));

    @Override
    public Identifier id() {
        return ID;
    }

    @Override
    public MapCodec<Trigger<?>> codec() {
        return CODEC;
    }

    @Override
    public Tracker createTracker(final Trigger<?> inner) {
        return new OpponentTracker(inner.createTracker());
    }

    @Override
    public Optional<ItemStack> defaultIcon(final Trigger<?> inner) {
        return inner.defaultIcon();
    }

    /**
     * Holds the inner tracker; the inner tracker keeps all progress state.
     */
    private record OpponentTracker(Tracker inner) implements Tracker {
        @Override
        public void handle(final LockoutEvent event, final GoalContext context) {
            // A fresh GoalContext is made per event and closes over the real context for that
            // event.
            this.inner.handle(event, new GoalContext() {
                @Override
                public void complete(final ServerPlayer player) {
                    // Completes for the player's other team with the player still recorded as the
                    // actor; if otherTeam is empty (for example, the player has no team), nothing
                    // is completed.
                    context.otherTeam(player).ifPresent(team -> context.completeForTeam(team, player));
                }

                @Override
                public void completeForTeam(final TeamId team, final ServerPlayer player) {
                    // An explicit team completion is not inverted, so an inner trigger that names
                    // a team gets exactly that team.
                    context.completeForTeam(team, player);
                }

                @Override
                public void progressChanged() {
                    context.progressChanged();
                }

                @Override
                public boolean areOpponents(final ServerPlayer player, final ServerPlayer other) {
                    return context.areOpponents(player, other);
                }

                @Override
                public Optional<TeamId> otherTeam(final ServerPlayer player) {
                    return context.otherTeam(player);
                }

                @Override
                public long runningTicks() {
                    return context.runningTicks();
                }

                @Override
                public boolean isParticipant(final ServerPlayer player) {
                    return context.isParticipant(player);
                }

                @Override
                public Optional<TeamId> team(final ServerPlayer player) {
                    return context.team(player);
                }

                @Override
                public Set<UUID> opponents(final ServerPlayer player) {
                    return context.opponents(player);
                }
            });
        }

        @Override
        public void onPrepared(final ServerPlayer player) {
            this.inner.onPrepared(player);
        }

        @Override
        public JsonElement saveProgress() {
            return this.inner.saveProgress();
        }

        @Override
        public void loadProgress(final JsonElement progress) {
            this.inner.loadProgress(progress);
        }

        @Override
        public Optional<Component> describeProgress(final UUID player, final Optional<ServerPlayer> online) {
            return this.inner.describeProgress(player, online);
        }
    }

    private OpponentTrigger() {
    }
}
