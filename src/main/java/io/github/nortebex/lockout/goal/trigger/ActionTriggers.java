/*
 * Defines the world-action goal kinds: mining, earning advancements, eating, brewing, clearing
 * effects, breeding, taming, summoning and falling into water. Each kind pairs a JSON map codec
 * for its config record with a factory that turns a parsed config into a Tracker, and a factory
 * for an optional icon stack. Most trackers come from SimpleTriggerType.on, built from an event
 * class and a (player, event) predicate. The distinct-food and distinct-breed variants instead use
 * their own stateful trackers, which keep a per-player set of registry ids and persist it as JSON.
 * Codec validation runs before any tracker is built, so the factories rely on the field
 * combinations it enforces.
 */
package io.github.nortebex.lockout.goal.trigger;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.github.nortebex.lockout.LockoutMod;
import io.github.nortebex.lockout.event.LockoutEvent;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.advancements.predicates.entity.EntityPredicate;
import net.minecraft.core.HolderSet;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.core.registries.codec.RegistryCodecs;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.block.Block;

/** Goals about things the player does in the world. */
public final class ActionTriggers {
    /** Codec for a set of entity types. */
    static final Codec<HolderSet<EntityType<?>>> ENTITIES
        = RegistryCodecs.holderSet(Registries.ENTITY_TYPE);
    /**
     * Like ENTITIES, this decodes a set of registry entries, here blocks; RegistryCodecs.holderSet
     * accepts a single id, a list of ids or a tag.
     */
    private static final Codec<HolderSet<Block>> BLOCKS = RegistryCodecs.holderSet(Registries.BLOCK);

    /** Whether {@code entity}'s type is part of {@code types}. */
    static boolean is(Entity entity, HolderSet<EntityType<?>> types) {
        // Looks up the entity type's holder in the built-in registry, which is the form
        // HolderSet.contains compares against.
        return types.contains(entity.getType().builtInRegistryHolder());
    }

    /** The spawn egg for the first of {@code types} that has one. */
    static Optional<ItemStack> spawnEgg(HolderSet<EntityType<?>> types) {
        // Walks the set in its own order and keeps the first type that SpawnEggItem.byId maps to
        // an egg; types without an egg are skipped, so a set holding only egg-less types yields an
        // empty result and no icon.
        return types.stream()
            .map(holder -> SpawnEggItem.byId(holder.value()))
            .flatMap(Optional::stream)
            .findFirst()
            .map(ItemStack::new);
    }

    /** Break a block from {@code block}. */
    public record MineBlock(HolderSet<Block> block) {
        /**
         * The block field is required, so a config without it fails to decode.
         */
        static final MapCodec<MineBlock> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            BLOCKS.fieldOf("block").forGetter(MineBlock::block)
        ).apply(i, MineBlock::new));
    }

    /** The mine-block trigger. */
    public static final TriggerType<MineBlock> MINE_BLOCK = new SimpleTriggerType<>(
        LockoutMod.id("mine_block"), MineBlock.CODEC,
        config -> SimpleTriggerType.on(
            LockoutEvent.BlockBroken.class,
            (player, event) -> event.state().is(config.block())
        ),
        config -> SimpleTriggerType.firstItemLike(config.block())
    );

    /** Earn any of {@code advancements}. */
    public record Advancement(List<Identifier> advancements) {
        /**
         * listOf(1, Integer.MAX_VALUE) rejects an empty list, so every advancement goal names at
         * least one id; earning any one of them counts, matched by exact id.
         */
        static final MapCodec<Advancement> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Identifier.CODEC.listOf(1, Integer.MAX_VALUE)
                .fieldOf("advancements").forGetter(Advancement::advancements)
        ).apply(i, Advancement::new));
    }

    /** The advancement trigger. */
    public static final TriggerType<Advancement> ADVANCEMENT = new SimpleTriggerType<>(
        LockoutMod.id("advancement"), Advancement.CODEC,
        config -> SimpleTriggerType.on(
            LockoutEvent.AdvancementEarned.class,
            (player, event) -> config.advancements().contains(event.advancement().id())
        ),
        config -> Optional.empty()
    );

    /** Eat {@code item}, or {@code distinct} different foods. */
    public record Eat(Optional<HolderSet<Item>> item, Optional<Integer> distinct) {
        /**
         * The validator errors when both fields have the same presence, so exactly one is
         * required: {"distinct": 5} or {"item": ...} pass, while {"item": ..., "distinct": 5} and
         * {} fail; distinct must also be positive.
         */
        static final MapCodec<Eat> CODEC = RecordCodecBuilder.<Eat>mapCodec(i -> i.group(
            InventoryTriggers.ITEMS.optionalFieldOf("item").forGetter(Eat::item),
            ExtraCodecs.POSITIVE_INT.optionalFieldOf("distinct").forGetter(Eat::distinct)
        ).apply(i, Eat::new)).validate(config -> config.item().isPresent()
            == config.distinct().isPresent()
            ? DataResult.error(() -> "eat needs either \"item\" or \"distinct\"")
            : DataResult.success(config));

        /**
         * Chooses the tracker from the validated config: a distinct count gets a stateful
         * DistinctFoodTracker, otherwise a stack-match tracker for the item set is built.
         */
        Tracker tracker() {
            if (distinct.isPresent()) return new DistinctFoodTracker(distinct.get());
            // item.get() cannot throw here, because the codec admits only configs with exactly one
            // field present, and distinct was just found absent.
            return SimpleTriggerType.on(
                LockoutEvent.ItemConsumed.class,
                (player, event) -> event.stack().is(item.get())
            );
        }
    }

    /** How many different food items a player has eaten, persisting across restarts. */
    static final class DistinctFoodTracker implements Tracker {
        /**
         * Persisted form is a map from string UUID to the list of eaten item ids.
         */
        private static final Codec<Map<UUID, List<Identifier>>> CODEC = Codec.unboundedMap(
            UUIDUtil.STRING_CODEC, Identifier.CODEC.listOf()
        );

        /**
         * Target number of different foods; it comes from the Eat codec, which only admits
         * positive values.
         */
        private final int needed;
        /**
         * Per-player sets of item ids; LinkedHashSet keeps first-eaten order, so saved lists
         * follow eating order.
         */
        private final Map<UUID, Set<Identifier>> eaten = new HashMap<>();

        DistinctFoodTracker(int needed) {
            this.needed = needed;
        }

        @Override
        public void handle(LockoutEvent event, GoalContext context) {
            // Other event kinds are ignored, and so are consumed items that lack a FOOD component.
            if (!(event instanceof LockoutEvent.ItemConsumed consumed)) return;
            if (!consumed.stack().has(DataComponents.FOOD)) return;
            // A player's set is created on their first food event.
            Set<Identifier> eaten = this.eaten.computeIfAbsent(
                consumed.player().getUUID(), uuid -> new LinkedHashSet<>()
            );
            // add returns false for an item already in the set, so eating a repeat food adds
            // nothing and sends no progress update.
            if (eaten.add(BuiltInRegistries.ITEM.getKey(consumed.stack().getItem()))) {
                context.progressChanged();
            }
            // The threshold is checked on every food event, repeats included; for example, with
            // needed 3, eating apple, bread, apple, carrot reaches size 3 on the carrot.
            if (eaten.size() >= needed) context.complete(consumed.player());
        }

        @Override
        public Optional<Component> describeProgress(UUID player, Optional<ServerPlayer> online) {
            // Reports the eaten count against the target; a player with no entry shows 0.
            return Optional.of(Component.translatable(
                "lockout.debug.progress.foods",
                eaten.getOrDefault(player, Set.of()).size(), needed
            ));
        }

        @Override
        public JsonElement saveProgress() {
            // Each set is copied into a list because the codec encodes lists.
            Map<UUID, List<Identifier>> lists = new HashMap<>();
            eaten.forEach((player, foods) -> lists.put(player, List.copyOf(foods)));
            // getOrThrow turns an encoding error into an exception rather than returning partial
            // JSON.
            return CODEC.encodeStart(JsonOps.INSTANCE, lists).getOrThrow();
        }

        @Override
        public void loadProgress(JsonElement progress) {
            // Clearing first makes a load replace all in-memory progress instead of merging with
            // it.
            eaten.clear();
            // JSON null stands for no saved progress and leaves every player at zero.
            if (progress.isJsonNull()) return;
            // Malformed progress throws from getOrThrow, after the map has already been cleared.
            CODEC.parse(JsonOps.INSTANCE, progress).getOrThrow()
                .forEach((player, foods) -> eaten.put(player, new LinkedHashSet<>(foods)));
        }
    }

    /** The eat trigger. */
    public static final TriggerType<Eat> EAT = new SimpleTriggerType<>(
        LockoutMod.id("eat"), Eat.CODEC, Eat::tracker,
        config -> config.item().flatMap(SimpleTriggerType::firstItem)
    );

    /** Brew a potion matching {@code item} and/or {@code effect}. */
    public record Brew(
        Optional<HolderSet<Item>> item, Optional<HolderSet<MobEffect>> effect
    ) {
        /**
         * The validator only rejects a config with neither field; either one or both may be given.
         */
        static final MapCodec<Brew> CODEC = RecordCodecBuilder.<Brew>mapCodec(i -> i.group(
            InventoryTriggers.ITEMS.optionalFieldOf("item").forGetter(Brew::item),
            CombatTriggers.EFFECTS.optionalFieldOf("effect").forGetter(Brew::effect)
        ).apply(i, Brew::new)).validate(config -> config.item().isEmpty()
            && config.effect().isEmpty()
            ? DataResult.error(() -> "brew needs an \"item\" and/or an \"effect\"")
            : DataResult.success(config));

        /**
         * Every given field must hold: the item-set test runs first and returns early on a
         * mismatch, then the effect test runs.
         */
        boolean matches(ItemStack stack) {
            if (item.isPresent() && !stack.is(item.get())) return false;
            if (effect.isPresent()) {
                // A stack without potion contents is treated as empty contents, which carry no
                // effects and so fail any effect requirement.
                var contents = stack.getOrDefault(
                    DataComponents.POTION_CONTENTS, PotionContents.EMPTY
                );
                // A single effect of the potion found in the set is enough; for example, a set
                // holding speed matches a potion that carries speed plus another effect.
                for (MobEffectInstance instance : contents.getAllEffects()) {
                    if (effect.get().contains(instance.getEffect())) return true;
                }
                return false;
            }
            // Reached only when no effect set is given and the item test, if any, has passed.
            return true;
        }
    }

    /** The brew trigger. */
    public static final TriggerType<Brew> BREW = new SimpleTriggerType<>(
        LockoutMod.id("brew"), Brew.CODEC,
        config -> SimpleTriggerType.on(LockoutEvent.PotionBrewed.class, (player, event) ->
            config.matches(event.stack())
        ),
        config -> config.item().flatMap(SimpleTriggerType::firstItem)
    );

    /** Clear every status effect, optionally with {@code item}; milk is the default icon. */
    public record ClearEffects(Optional<HolderSet<Item>> item) {
        /**
         * When item is absent, any effects-cleared event counts and the icon falls back to a milk
         * bucket.
         */
        static final MapCodec<ClearEffects> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            InventoryTriggers.ITEMS.optionalFieldOf("item").forGetter(ClearEffects::item)
        ).apply(i, ClearEffects::new));
    }

    /** The clear-effects trigger. */
    public static final TriggerType<ClearEffects> CLEAR_EFFECTS = new SimpleTriggerType<>(
        LockoutMod.id("clear_effects"), ClearEffects.CODEC,
        config -> SimpleTriggerType.on(LockoutEvent.EffectsCleared.class, (player, event) ->
            config.item().map(event.stack()::is).orElse(true)
        ),
        config -> Optional.of(config.item().flatMap(SimpleTriggerType::firstItem)
            .orElseGet(() -> new ItemStack(Items.MILK_BUCKET)))
    );

    /**
     * Breed {@code entity}, optionally matching {@code predicate} on the child, or breed
     * {@code distinct} different animal types.
     */
    public record Breed(
        Optional<HolderSet<EntityType<?>>> entity, List<EntityPredicate> predicate,
        Optional<Integer> distinct
    ) {
        /**
         * Validation runs in order: exactly one of entity and distinct must be present, as in Eat,
         * and then a non-empty predicate is refused alongside distinct. The predicate field
         * accepts a single object or a list through compactListCodec and defaults to empty.
         */
        static final MapCodec<Breed> CODEC = RecordCodecBuilder.<Breed>mapCodec(i -> i.group(
            ENTITIES.optionalFieldOf("entity").forGetter(Breed::entity),
            ExtraCodecs.compactListCodec(EntityPredicate.CODEC)
                .optionalFieldOf("predicate", List.of()).forGetter(Breed::predicate),
            ExtraCodecs.POSITIVE_INT.optionalFieldOf("distinct").forGetter(Breed::distinct)
        ).apply(i, Breed::new)).validate(config -> config.entity().isPresent()
            == config.distinct().isPresent()
            ? DataResult.error(() -> "breed needs either \"entity\" or \"distinct\"")
            : !config.predicate().isEmpty() && config.distinct().isPresent()
            ? DataResult.error(() -> "breed takes \"predicate\" only with \"entity\"")
            : DataResult.success(config));

        /**
         * entity is the unwrapped config field passed in by the breed trigger, so this method is
         * used only in entity mode.
         */
        boolean matches(
            ServerPlayer player, LockoutEvent.AnimalBred breeding,
            HolderSet<EntityType<?>> entity
        ) {
            var child = breeding.child();
            // The type test uses the event's bred type, not the child entity, so it runs even when
            // child is null.
            if (!entity.contains(breeding.bredType().builtInRegistryHolder())) return false;
            // With no predicates, any breeding of a listed type counts; with predicates, the child
            // must be non-null and at least one predicate must match it.
            return predicate.isEmpty() || (child != null
                && predicate.stream().anyMatch(p -> p.matches(player, child)));
        }
    }

    /** How many different animal types a player has bred, persisting across restarts. */
    static final class DistinctBreedTracker implements Tracker {
        /**
         * Same layout as the food tracker's codec: string UUID to a list of entity type ids.
         */
        private static final Codec<Map<UUID, List<Identifier>>> PROGRESS = Codec.unboundedMap(
            UUIDUtil.STRING_CODEC, Identifier.CODEC.listOf()
        );

        private final int needed;
        /**
         * Per-player bred type ids, kept in first-bred order.
         */
        private final Map<UUID, Set<Identifier>> bred = new HashMap<>();

        DistinctBreedTracker(int needed) {
            this.needed = needed;
        }

        @Override
        public void handle(LockoutEvent event, GoalContext context) {
            if (!(event instanceof LockoutEvent.AnimalBred breeding)) return;
            Set<Identifier> types = bred.computeIfAbsent(
                breeding.player().getUUID(), uuid -> new LinkedHashSet<>()
            );
            // Counts by the event's bred type; only a newly added type sends a progress update and
            // checks completion, so breeding a known type again does nothing.
            if (types.add(EntityType.getKey(breeding.bredType()))) {
                context.progressChanged();
                // For example, with needed 2, breeding cow, cow, sheep completes on the sheep.
                if (types.size() >= needed) context.complete(breeding.player());
            }
        }

        @Override
        public Optional<Component> describeProgress(UUID player, Optional<ServerPlayer> online) {
            // Uses the generic count key; a player with no entry shows 0.
            return Optional.of(Component.translatable(
                "lockout.debug.progress.count",
                bred.getOrDefault(player, Set.of()).size(), needed
            ));
        }

        @Override
        public JsonElement saveProgress() {
            Map<UUID, List<Identifier>> progress = new HashMap<>();
            // Sets are copied into lists to fit the list codec.
            bred.forEach((uuid, types) -> progress.put(uuid, List.copyOf(types)));
            return PROGRESS.encodeStart(JsonOps.INSTANCE, progress).getOrThrow();
        }

        @Override
        public void loadProgress(JsonElement progress) {
            // As in the food tracker, clearing first makes a load replace rather than merge, and
            // JSON null means empty progress.
            bred.clear();
            if (progress.isJsonNull()) return;
            PROGRESS.parse(JsonOps.INSTANCE, progress).getOrThrow()
                .forEach((uuid, types) -> bred.put(uuid, new LinkedHashSet<>(types)));
        }
    }

    /** The breed trigger. */
    public static final TriggerType<Breed> BREED = new SimpleTriggerType<>(
        LockoutMod.id("breed"), Breed.CODEC,
        config -> config.entity().<Tracker>map(entity -> SimpleTriggerType.on(
            LockoutEvent.AnimalBred.class, (player, event) -> config.matches(player, event, entity)
        )).orElseGet(() -> new DistinctBreedTracker(config.distinct().orElseThrow())),
        config -> config.entity().flatMap(ActionTriggers::spawnEgg)
    );

    /** Tame {@code entity}. */
    public record Tame(HolderSet<EntityType<?>> entity) {
        /**
         * The entity field is required; the tame check tests the tamed animal's type with is.
         */
        static final MapCodec<Tame> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            ENTITIES.fieldOf("entity").forGetter(Tame::entity)
        ).apply(i, Tame::new));
    }

    /** The tame trigger. */
    public static final TriggerType<Tame> TAME = new SimpleTriggerType<>(
        LockoutMod.id("tame"), Tame.CODEC,
        config -> SimpleTriggerType.on(
            LockoutEvent.AnimalTamed.class,
            (player, event) -> is(event.animal(), config.entity())
        ),
        config -> spawnEgg(config.entity())
    );

    /** Summon {@code entity}. */
    public record Summon(HolderSet<EntityType<?>> entity) {
        /**
         * The entity field is required; the summon check tests the summoned entity's type with is.
         */
        static final MapCodec<Summon> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            ENTITIES.fieldOf("entity").forGetter(Summon::entity)
        ).apply(i, Summon::new));
    }

    /** The summon trigger. */
    public static final TriggerType<Summon> SUMMON = new SimpleTriggerType<>(
        LockoutMod.id("summon"), Summon.CODEC,
        config -> SimpleTriggerType.on(
            LockoutEvent.EntitySummoned.class,
            (player, event) -> is(event.entity(), config.entity())
        ),
        config -> spawnEgg(config.entity())
    );

    /** Fall at least {@code min_distance} blocks into water. */
    public record FallIntoWater(int minDistance) {
        /**
         * min_distance must be positive, and the check is distance >= minDistance, so with 10 a
         * fall of exactly 10 counts. The player must also still be alive when the event arrives.
         */
        static final MapCodec<FallIntoWater> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            ExtraCodecs.POSITIVE_INT.fieldOf("min_distance")
                .forGetter(FallIntoWater::minDistance)
        ).apply(i, FallIntoWater::new));
    }

    /** The fall-into-water trigger. */
    public static final TriggerType<FallIntoWater> FALL_INTO_WATER = new SimpleTriggerType<>(
        LockoutMod.id("fall_into_water"), FallIntoWater.CODEC,
        config -> SimpleTriggerType.on(LockoutEvent.LandedInWater.class, (player, event) ->
            event.distance() >= config.minDistance() && player.isAlive()
        ),
        config -> Optional.of(new ItemStack(Items.WATER_BUCKET))
    );

    /**
     * Holds only static members and is never instantiated.
     */
    private ActionTriggers() {}
}
