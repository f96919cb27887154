/*
 * Defines four goal triggers that check a player's inventory: enough of one item, items from
 * several sets, one large stack, and worn armor. Each config is a record decoded by its MapCodec.
 * Its test method reads the player's current stacks, and the trigger type passes that test to
 * SimpleTriggerType.state along with an icon function. Wearing armor for a set duration instead
 * uses WearForTracker. It keeps a timing run per player UUID, ends the run on death or when the
 * armor check fails, and saves the runs as JSON.
 */
package io.github.nortebex.lockout.goal.trigger;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.github.nortebex.lockout.LockoutMod;
import io.github.nortebex.lockout.core.GameClock;
import io.github.nortebex.lockout.event.LockoutEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.advancements.predicates.ItemPredicate;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.registries.Registries;
import net.minecraft.core.registries.codec.RegistryCodecs;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class InventoryTriggers {
    /**
     * Codec for a set of items from the item registry. It is package-visible because
     * LeaderTriggers reuses it for its own "item" field.
     */
    static final Codec<HolderSet<Item>> ITEMS = RegistryCodecs.holderSet(Registries.ITEM);

    private static final List<EquipmentSlot> ARMOR_SLOTS = List.of(
            EquipmentSlot.HEAD, EquipmentSlot.CHEST,
            EquipmentSlot.LEGS, EquipmentSlot.FEET);

    /**
     * Walks every index up to the inventory's container size, in slot order, and keeps only
     * non-empty stacks, so callers never have to skip empties. The list is sized to the container
     * up front.
     */
    static List<ItemStack> allSlots(ServerPlayer player) {
        Inventory inventory = player.getInventory();
        List<ItemStack> stacks = new ArrayList<>(inventory.getContainerSize());
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (!stack.isEmpty()) {
                stacks.add(stack);
            }
        }
        return stacks;
    }

    /**
     * Goal for holding at least count items from the set, optionally filtered by an item
     * predicate. "count" defaults to 1 and must be positive.
     */
    public record ObtainItem(HolderSet<Item> item, int count, Optional<ItemPredicate> predicate) {
        static final MapCodec<ObtainItem> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                ITEMS.fieldOf("item").forGetter(ObtainItem::item),
                ExtraCodecs.POSITIVE_INT.optionalFieldOf("count", 1).forGetter(ObtainItem::count),
                ItemPredicate.CODEC.optionalFieldOf("predicate").forGetter(ObtainItem::predicate)
        ).apply(i, ObtainItem::new));

        /**
         * Sums counts over every matching stack, not just one stack, and returns as soon as the
         * sum reaches count. A missing predicate lets every stack in the set pass. Example: count
         * 10 with matching stacks of 4 and 7 gives 4, then 11, so it returns true on the second
         * stack.
         */
        boolean test(ServerPlayer player) {
            int total = 0;
            for (ItemStack stack : allSlots(player)) {
                if (stack.is(item) && predicate.map(p -> p.test(stack)).orElse(true)) {
                    total += stack.getCount();
                    if (total >= count) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * The icon is the first item of the set, shown with the configured count.
     */
    public static final TriggerType<ObtainItem> OBTAIN_ITEM = new SimpleTriggerType<>(
            LockoutMod.id("obtain_item"), ObtainItem.CODEC,
            config -> SimpleTriggerType.state(config::test),
            config -> SimpleTriggerType.firstItem(config.item()).map(stack -> stack.copyWithCount(config.count())));

    // Item set lists, counted state-based like obtain_item.
    public record ObtainItems(
            List<HolderSet<Item>> items, Optional<HolderSet<Item>> distinct, Optional<Integer> min,
            List<List<Holder<Item>>> same) {
        /**
         * Each "items" entry is an item set, and the list needs at least one entry when given.
         * "same" is a list of groups with at least two items each. validate runs on the decoded
         * result.
         */
        static final MapCodec<ObtainItems> CODEC = RecordCodecBuilder.<ObtainItems>mapCodec(i -> i.group(
                ITEMS.listOf(1, Integer.MAX_VALUE).optionalFieldOf("items", List.of()).forGetter(ObtainItems::items),
                ITEMS.optionalFieldOf("distinct").forGetter(ObtainItems::distinct),
                ExtraCodecs.POSITIVE_INT.optionalFieldOf("min").forGetter(ObtainItems::min),
                Item.CODEC.listOf(2, Integer.MAX_VALUE).listOf().optionalFieldOf("same", List.of()).forGetter(ObtainItems::same)
        ).apply(i, ObtainItems::new)).validate(ObtainItems::validate);

        /**
         * Accepts two exclusive modes. In distinct mode "items" must be empty and "min" is
         * required. In list mode "items" must be non-empty, "same" is not allowed, and "min" may
         * not exceed the number of entries. Example: three entries with min 4 is rejected, since
         * it could never be met.
         */
        private static DataResult<ObtainItems> validate(ObtainItems config) {
            if (config.distinct().isPresent()) {
                if (!config.items().isEmpty()) {
                    return DataResult.error(() -> "Use either \"items\" or \"distinct\", not both");
                }
                if (config.min().isEmpty()) {
                    return DataResult.error(() -> "\"distinct\" needs \"min\", the number of different items");
                }
                Set<Item> seen = new HashSet<>();
                for (List<Holder<Item>> group : config.same()) {
                    for (Holder<Item> item : group) {
                        // The set is shared across all groups, so an item listed twice in the same
                        // group is also rejected.
                        if (!seen.add(item.value())) {
                            return DataResult.error(() -> "Item in more than one \"same\" group: " + item.getRegisteredName());
                        }
                    }
                }
                return DataResult.success(config);
            }
            if (config.items().isEmpty()) {
                return DataResult.error(() -> "Needs \"items\" or \"distinct\"");
            }
            if (!config.same().isEmpty()) {
                return DataResult.error(() -> "\"same\" only works with \"distinct\"");
            }
            if (config.min().isPresent() && config.min().get() > config.items().size()) {
                return DataResult.error(() -> "min " + config.min().get() + " is larger than the "
                        + config.items().size() + " listed items");
            }
            return DataResult.success(config);
        }

        /**
         * In distinct mode, min is certain to be present because validate requires it. In list
         * mode, without min, every entry must be found.
         */
        boolean test(ServerPlayer player) {
            List<ItemStack> stacks = allSlots(player);
            if (distinct.isPresent()) {
                return countDistinct(stacks) >= min.orElseThrow();
            }
            int needed = min.orElse(items.size());
            int found = 0;
            for (HolderSet<Item> entry : items) {
                // An entry counts once if any stack is in its set, and one stack may satisfy
                // several entries. Example: entries A, B, C with min 2 while holding A and C gives
                // found 1 at A, none at B, and 2 at C, so the result is true.
                if (stacks.stream().anyMatch(stack -> stack.is(entry))) {
                    if (++found >= needed) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Builds an item-to-group index, then adds a key for each matching stack: the group index
         * for grouped items, the Item itself otherwise. An Integer key can never equal an Item
         * key. Example: same [[red_wool, blue_wool]] while holding red wool, blue wool and stone
         * gives {0, stone}, so the result is 2.
         */
        int countDistinct(List<ItemStack> stacks) {
            Map<Item, Integer> groupOf = new HashMap<>();
            for (int group = 0; group < same.size(); group++) {
                for (Holder<Item> item : same.get(group)) {
                    groupOf.put(item.value(), group);
                }
            }
            Set<Object> found = new HashSet<>();
            for (ItemStack stack : stacks) {
                // Only stacks inside the distinct set count. A grouped item that is outside that
                // set adds nothing.
                if (stack.is(distinct.orElseThrow())) {
                    Item item = stack.getItem();
                    Integer group = groupOf.get(item);
                    found.add(group != null ? group : item);
                }
            }
            return found.size();
        }

        /**
         * Uses the distinct set when present, else the first items entry. validate guarantees one
         * of the two exists.
         */
        Optional<ItemStack> icon() {
            return SimpleTriggerType.firstItem(distinct.orElseGet(items::getFirst));
        }
    }

    public static final TriggerType<ObtainItems> OBTAIN_ITEMS = new SimpleTriggerType<>(
            LockoutMod.id("obtain_items"), ObtainItems.CODEC,
            config -> SimpleTriggerType.state(config::test), ObtainItems::icon);

    /**
     * Goal for one single stack of at least count items, which defaults to 64. Without "item", any
     * kind of item qualifies.
     */
    public record ObtainStack(Optional<HolderSet<Item>> item, int count) {
        static final MapCodec<ObtainStack> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                ITEMS.optionalFieldOf("item").forGetter(ObtainStack::item),
                ExtraCodecs.POSITIVE_INT.optionalFieldOf("count", 64).forGetter(ObtainStack::count)
        ).apply(i, ObtainStack::new));

        /**
         * Stacks are checked one by one and never summed, unlike ObtainItem. Example: with count
         * 64, two stacks of 32 of the same item give false.
         */
        boolean test(ServerPlayer player) {
            for (ItemStack stack : allSlots(player)) {
                if (stack.getCount() >= count && (item.isEmpty() || stack.is(item.get()))) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Without a configured item there is no icon.
     */
    public static final TriggerType<ObtainStack> OBTAIN_STACK = new SimpleTriggerType<>(
            LockoutMod.id("obtain_stack"), ObtainStack.CODEC,
            config -> SimpleTriggerType.state(config::test),
            config -> config.item().flatMap(SimpleTriggerType::firstItem)
                    .map(stack -> stack.copyWithCount(config.count())));

    /**
     * any holds the "mode" field: true for "any", false for "all". duration is in seconds.
     */
    public record Wear(List<ItemPredicate> items, boolean any, Optional<Integer> duration) {
        /**
         * Maps "all" to false and "any" to true, and rejects any other string. Encoding turns the
         * boolean back into the same words.
         */
        private static final Codec<Boolean> MODE = Codec.STRING.comapFlatMap(mode -> switch (mode) {
            case "all" -> DataResult.success(false);
            case "any" -> DataResult.success(true);
            default -> DataResult.error(() -> "Unknown mode '" + mode + "', allowed: all, any");
        }, any -> any ? "any" : "all");
        /**
         * One to four predicates are allowed, and "mode" defaults to all.
         */
        static final MapCodec<Wear> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                ItemPredicate.CODEC.listOf(1, 4).fieldOf("items").forGetter(Wear::items),
                MODE.optionalFieldOf("mode", false).forGetter(Wear::any),
                ExtraCodecs.POSITIVE_INT.optionalFieldOf("duration").forGetter(Wear::duration)
        ).apply(i, Wear::new));

        /**
         * Looks only at the head, chest, legs and feet slots, and drops empty ones. In all mode
         * each predicate needs some worn piece, and one piece may satisfy several predicates. In
         * any mode one matching predicate is enough.
         */
        boolean test(ServerPlayer player) {
            List<ItemStack> worn = ARMOR_SLOTS.stream()
                    .map(player::getItemBySlot)
                    .filter(s -> !s.isEmpty())
                    .toList();
            if (any) {
                return items.stream().anyMatch(predicate -> worn.stream().anyMatch(predicate));
            }
            return items.stream().allMatch(predicate -> worn.stream().anyMatch(predicate));
        }

        /**
         * Converts seconds to ticks. The cast to long comes before the multiply so the product
         * cannot overflow int. Without a duration, the plain state check is used.
         */
        Tracker tracker() {
            return duration.isPresent()
                    ? new WearForTracker(this, duration.get() * (long) GameClock.TICKS_PER_SECOND)
                    : SimpleTriggerType.state(this::test);
        }
    }

    /**
     * Tracks, per player, how long the Wear check has passed without a break, and completes the
     * goal once that reaches durationTicks.
     */
    static final class WearForTracker implements Tracker {
        // A player not tracked for more than a second starts the timer over.
        private static final long MAX_GAP = 20;
        /**
         * Saved form: a map from UUID strings to Worn records.
         */
        private static final Codec<Map<UUID, Worn>> PROGRESS =
                Codec.unboundedMap(UUIDUtil.STRING_CODEC, Worn.CODEC);

        private final Wear config;
        private final long durationTicks;

        /**
         * since is the tick the current unbroken run began, and seen is the last tick the check
         * passed.
         */
        record Worn(long since, long seen) {
            static final Codec<Worn> CODEC = RecordCodecBuilder.create(i -> i.group(
                    Codec.LONG.fieldOf("since").forGetter(Worn::since),
                    Codec.LONG.fieldOf("seen").forGetter(Worn::seen)
            ).apply(i, Worn::new));
        }

        private final Map<UUID, Worn> worn = new HashMap<>();

        WearForTracker(Wear config, long durationTicks) {
            this.config = config;
            this.durationTicks = durationTicks;
        }

        @Override
        public void handle(LockoutEvent event, GoalContext context) {
            // Death ends the player's run. A progress change is reported only when a run was
            // actually removed.
            if (event instanceof LockoutEvent.PlayerDied died) {
                if (worn.remove(died.player().getUUID()) != null) {
                    context.progressChanged();
                }
            } else if (event instanceof LockoutEvent.PlayerTick(ServerPlayer player)) {
                UUID id = player.getUUID();
                // A dead player or a failing check ends the run the same way a death does.
                if (!player.isAlive() || !config.test(player)) {
                    if (worn.remove(id) != null) {
                        context.progressChanged();
                    }
                    return;
                }
                long now = context.runningTicks();
                Worn last = worn.get(id);
                // Keeps the old start only if the previous passing tick is at most MAX_GAP ticks
                // back. Otherwise the run restarts now. Example: seen 100 and now 115 keeps since,
                // while now 125 restarts with since 125.
                long since = last != null && now - last.seen() <= MAX_GAP ? last.since() : now;
                worn.put(id, new Worn(since, now));
                // Reported on every passing tick, because seen moves forward each time.
                context.progressChanged();
                // Example: with durationTicks 600 and since 1000, completion is first called at
                // now 1600.
                if (now - since >= durationTicks) {
                    context.complete(player);
                }
            }
        }

        @Override
        public Optional<Component> describeProgress(UUID player, Optional<ServerPlayer> online) {
            Worn current = worn.get(player);
            long ticks = current == null ? 0 : current.seen() - current.since();
            return Optional.of(Component.translatable(
                    "lockout.debug.progress.seconds",
                    ticks / GameClock.TICKS_PER_SECOND, durationTicks / GameClock.TICKS_PER_SECOND));
        }

        @Override
        public JsonElement saveProgress() {
            // getOrThrow turns an encoding error into an exception rather than saving partial
            // data.
            return PROGRESS.encodeStart(JsonOps.INSTANCE, worn).getOrThrow();
        }

        @Override
        public void loadProgress(JsonElement progress) {
            // Cleared first so runs from before the load cannot linger. A JSON null leaves the map
            // empty.
            worn.clear();
            if (!progress.isJsonNull()) {
                worn.putAll(PROGRESS.parse(JsonOps.INSTANCE, progress).getOrThrow());
            }
        }
    }

    /**
     * The icon comes from the first predicate's item set, if that predicate names items.
     */
    public static final TriggerType<Wear> WEAR = new SimpleTriggerType<>(
            LockoutMod.id("wear"), Wear.CODEC,
            Wear::tracker,
            config -> config.items().getFirst().items().flatMap(SimpleTriggerType::firstItem));

    /**
     * Holds only constants and helpers, so it is never instantiated.
     */
    private InventoryTriggers() {
    }
}
