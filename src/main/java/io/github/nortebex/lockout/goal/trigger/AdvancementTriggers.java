/*
 * Defines two advancement-based goal kinds whose trackers keep per-player string sets in
 * PlayerSets and delegate saving and loading to it. One counts announced advancements a player
 * earns; the other counts criteria finished on one named advancement. Each reports progress
 * against its target and completes the goal for the player whose event reaches it. Neither
 * supplies an icon.
 */
package io.github.nortebex.lockout.goal.trigger;

import com.google.gson.JsonElement;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.github.nortebex.lockout.LockoutMod;
import io.github.nortebex.lockout.event.LockoutEvent;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ExtraCodecs;

/** Goals about the player's progress toward, or reaching of, advancements. */
public final class AdvancementTriggers {
    /** Whether {@code advancement} is announced in chat. */
    static boolean announced(AdvancementHolder advancement) {
        // Advancements without display info count as not announced; otherwise the display's
        // announce-to-chat flag decides.
        return advancement.value().display().map(DisplayInfo::announceToChat).orElse(false);
    }

    /** Earn {@code count} announced advancements. */
    public record AdvancementCount(int count) {
        /**
         * count must be positive.
         */
        static final MapCodec<AdvancementCount> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            ExtraCodecs.POSITIVE_INT.fieldOf("count")
                .forGetter(AdvancementCount::count)
        ).apply(i, AdvancementCount::new));
    }

    /** How many announced advancements a player has earned, persisting across restarts. */
    static final class CountTracker implements Tracker {
        private final AdvancementCount config;
        /**
         * Per-player sets of advancement ids in string form; add returns the count that completion
         * is tested against.
         */
        private final PlayerSets earned = new PlayerSets();

        CountTracker(AdvancementCount config) {
            this.config = config;
        }

        @Override
        public void handle(LockoutEvent event, GoalContext context) {
            if (!(event instanceof LockoutEvent.AdvancementEarned earned)) return;
            // Only announced advancements count, so those with no display or with chat
            // announcement turned off are skipped.
            if (!announced(earned.advancement())) return;
            // The entry is keyed by the id's string form, and the returned count is compared with
            // the target.
            int count = this.earned.add(
                earned.player().getUUID(), earned.advancement().id().toString()
            );
            // Progress is signalled on every announced advancement event, even when the id was
            // already stored.
            context.progressChanged();
            if (count >= config.count()) context.complete(earned.player());
        }

        @Override
        public Optional<Component> describeProgress(UUID player, Optional<ServerPlayer> online) {
            // Shows the player's stored set size against the target.
            return Optional.of(Component.translatable(
                "lockout.debug.progress.advancements",
                earned.size(player), config.count()
            ));
        }

        @Override
        public JsonElement saveProgress() {
            // Persistence is fully delegated to PlayerSets.
            return earned.save();
        }

        @Override
        public void loadProgress(JsonElement progress) {
            earned.load(progress);
        }
    }

    /** The advancement-count trigger. */
    public static final TriggerType<AdvancementCount> ADVANCEMENT_COUNT = new SimpleTriggerType<>(
        LockoutMod.id("advancement_count"), AdvancementCount.CODEC,
        CountTracker::new, config -> Optional.empty()
    );

    /** Finish {@code criteria} criteria of {@code advancement}. */
    public record AdvancementProgress(Identifier advancement, int criteria) {
        /**
         * Both fields are required, and criteria must be positive.
         */
        static final MapCodec<AdvancementProgress> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Identifier.CODEC.fieldOf("advancement")
                .forGetter(AdvancementProgress::advancement),
            ExtraCodecs.POSITIVE_INT.fieldOf("criteria")
                .forGetter(AdvancementProgress::criteria)
        ).apply(i, AdvancementProgress::new));
    }

    /** How many criteria of an advancement a player has finished, persisting across restarts. */
    static final class ProgressTracker implements Tracker {
        private final AdvancementProgress config;
        /**
         * Per-player sets of finished criterion names for the configured advancement.
         */
        private final PlayerSets completed = new PlayerSets();

        ProgressTracker(AdvancementProgress config) {
            this.config = config;
        }

        @Override
        public void handle(LockoutEvent event, GoalContext context) {
            if (!(event instanceof LockoutEvent.AdvancementCriterion criterion)) return;
            // Events for any other advancement are ignored; the match is by exact id.
            if (!criterion.advancement().id().equals(config.advancement())) return;
            // The criterion name is stored under the player's UUID, and the returned count drives
            // completion.
            int count = completed.add(criterion.player().getUUID(), criterion.criterion());
            context.progressChanged();
            // For example, criteria 2 completes once a player's count reaches 2, even if the
            // advancement has more criteria.
            if (count >= config.criteria()) context.complete(criterion.player());
        }

        @Override
        public Optional<Component> describeProgress(UUID player, Optional<ServerPlayer> online) {
            return Optional.of(Component.translatable(
                "lockout.debug.progress.criteria",
                completed.size(player), config.criteria()
            ));
        }

        @Override
        public JsonElement saveProgress() {
            return completed.save();
        }

        @Override
        public void loadProgress(JsonElement progress) {
            completed.load(progress);
        }
    }

    /** The advancement-progress trigger. */
    public static final TriggerType<AdvancementProgress> ADVANCEMENT_PROGRESS
        = new SimpleTriggerType<>(
            LockoutMod.id("advancement_progress"), AdvancementProgress.CODEC,
            ProgressTracker::new, config -> Optional.empty()
        );

    /**
     * Static holder class with no instances.
     */
    private AdvancementTriggers() {}
}
