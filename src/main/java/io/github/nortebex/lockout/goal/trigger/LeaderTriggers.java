/*
 * Defines the leader trigger, whose config picks one of four measures: items carried, experience
 * level, summons of an entity type, or the latest death on an opposing team. Leader decodes and
 * validates the config and builds the matching Measurement and icon. LEADER wraps that Measurement
 * in a LeaderTracker. Summoned and LastOpponentDeath keep their own state, fed by events and saved
 * through LeaderTracker's combined form.
 */
package io.github.nortebex.lockout.goal.trigger;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.github.nortebex.lockout.LockoutMod;
import io.github.nortebex.lockout.core.TeamId;
import io.github.nortebex.lockout.event.LockoutEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.HolderSet;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class LeaderTriggers {
    /**
     * The serialized names are the accepted values of the "measure" field.
     */
    public enum Measure implements StringRepresentable {
        ITEM("item"),
        LEVEL("level"),
        SUMMONED("summoned"),
        LAST_OPPONENT_DEATH("last_opponent_death");

        public static final Codec<Measure> CODEC = StringRepresentable.fromEnum(Measure::values);

        private final String name;

        Measure(String name) {
            this.name = name;
        }

        @Override
        public String getSerializedName() {
            return name;
        }
    }

    public record Leader(Measure measure, Optional<HolderSet<Item>> item, Optional<HolderSet<EntityType<?>>> entity) {
        static final MapCodec<Leader> CODEC = RecordCodecBuilder.<Leader>mapCodec(i -> i.group(
                Measure.CODEC.fieldOf("measure").forGetter(Leader::measure),
                InventoryTriggers.ITEMS.optionalFieldOf("item").forGetter(Leader::item),
                ActionTriggers.ENTITIES.optionalFieldOf("entity").forGetter(Leader::entity)
        ).apply(i, Leader::new)).validate(Leader::validate);

        /**
         * Each comparison of two booleans rejects both cases: a field that is missing when its
         * measure needs it, and a field that is present for any other measure. Example: measure
         * "level" with an "item" gives false != true, which is an error.
         */
        private static DataResult<Leader> validate(Leader config) {
            if ((config.measure() == Measure.ITEM) != config.item().isPresent()) {
                return DataResult.error(() -> "leader needs an \"item\" with \"measure\": \"item\", and only then");
            }
            if ((config.measure() == Measure.SUMMONED) != config.entity().isPresent()) {
                return DataResult.error(() -> "leader needs an \"entity\" with \"measure\": \"summoned\", and only then");
            }
            return DataResult.success(config);
        }

        LeaderTracker.Measurement measurement() {
            return switch (measure) {
                // Sums matching stacks over the non-equipment items, with no early stop, because
                // the total itself is the value. validate ensures the item set exists here.
                case ITEM -> (player, context) -> {
                    int total = 0;
                    for (ItemStack stack : player.getInventory().getNonEquipmentItems()) {
                        if (stack.is(item.orElseThrow())) {
                            total += stack.getCount();
                        }
                    }
                    return total;
                };
                case LEVEL -> (player, context) -> player.experienceLevel;
                case SUMMONED -> new Summoned(entity.orElseThrow());
                case LAST_OPPONENT_DEATH -> new LastOpponentDeath();
            };
        }

        Optional<ItemStack> icon() {
            return switch (measure) {
                case ITEM -> item.flatMap(SimpleTriggerType::firstItem);
                case LEVEL -> Optional.of(new ItemStack(Items.EXPERIENCE_BOTTLE));
                case SUMMONED -> entity.flatMap(ActionTriggers::spawnEgg);
                case LAST_OPPONENT_DEATH -> Optional.of(new ItemStack(Items.SKELETON_SKULL));
            };
        }
    }

    /**
     * Counts each player's summons of the configured entity types. The count only ever grows.
     */
    private static final class Summoned implements LeaderTracker.Measurement {
        private final HolderSet<EntityType<?>> entity;
        // Removing a summon is not counted.
        private final PlayerCounts built = new PlayerCounts();

        Summoned(HolderSet<EntityType<?>> entity) {
            this.entity = entity;
        }

        @Override
        public int value(ServerPlayer player, GoalContext context) {
            return built.get(player.getUUID());
        }

        @Override
        public void handle(LockoutEvent event, GoalContext context) {
            // The summon is credited to the player in the event, and only if the entity is in the
            // configured set.
            if (event instanceof LockoutEvent.EntitySummoned summoned
                    && ActionTriggers.is(summoned.entity(), entity)) {
                built.increment(summoned.player().getUUID());
                context.progressChanged();
            }
        }

        @Override
        public JsonElement save() {
            return built.save();
        }

        @Override
        public void load(JsonElement progress) {
            built.load(progress);
        }
    }

    /**
     * Stores, per team, the running tick of its latest death plus one. The +1 keeps a death at
     * tick 0 distinct from the 0 that means "no death".
     */
    private static final class LastOpponentDeath implements LeaderTracker.Measurement {
        private static final Codec<Map<String, Long>> CODEC =
                Codec.unboundedMap(Codec.STRING, Codec.LONG);

        private final Map<TeamId, Long> lastDeath = new HashMap<>();

        /**
         * Returns the latest death tick among teams other than the player's own. It returns 0 when
         * the player has no team or no opponent has died. The long is clamped to int range.
         */
        @Override
        public int value(ServerPlayer player, GoalContext context) {
            Optional<TeamId> team = context.team(player);
            if (team.isEmpty()) {
                return 0;
            }
            long latest = lastDeath.entrySet().stream()
                    .filter(entry -> !entry.getKey().equals(team.get()))
                    .mapToLong(Map.Entry::getValue)
                    .max()
                    .orElse(0L);
            return (int) Math.min(latest, Integer.MAX_VALUE);
        }

        @Override
        public void handle(LockoutEvent event, GoalContext context) {
            // A dead player without a team records nothing, yet a progress change is still
            // reported.
            if (event instanceof LockoutEvent.PlayerDied died) {
                context.team(died.player()).ifPresent(team ->
                        lastDeath.put(team, context.runningTicks() + 1));
                context.progressChanged();
            }
        }

        @Override
        public JsonElement save() {
            Map<String, Long> saved = new HashMap<>();
            // The codec is keyed by strings, so each TeamId is written as its value.
            lastDeath.forEach((team, tick) -> saved.put(team.value(), tick));
            return CODEC.encodeStart(JsonOps.INSTANCE, saved).getOrThrow();
        }

        @Override
        public void load(JsonElement progress) {
            // Cleared before parsing. getOrThrow throws on malformed data instead of keeping stale
            // deaths.
            lastDeath.clear();
            CODEC.parse(JsonOps.INSTANCE, progress).getOrThrow()
                    .forEach((team, tick) -> lastDeath.put(new TeamId(team), tick));
        }
    }

    /**
     * Each leader goal gets a fresh LeaderTracker around a new Measurement, so stateful measures
     * never share counts between goals.
     */
    public static final TriggerType<Leader> LEADER = new SimpleTriggerType<>(
            LockoutMod.id("leader"), Leader.CODEC,
            config -> new LeaderTracker(config.measurement()),
            Leader::icon);

    private LeaderTriggers() {
    }
}
