/*
 * Defines triggers that test a player's current condition rather than a one-off action: riding a
 * matching mount, meeting a set of state conditions, and skipping the night alone. Ride checks its
 * config on every PlayerTick event and completes for that player when the test passes; its With
 * sub-config decides which other passengers count. PlayerState hands its test to
 * SimpleTriggerType.state. SleepAlone reacts only to overworld night-skip events. Each config is
 * decoded by its codec, and its icon function picks the default goal icon.
 */
package io.github.nortebex.lockout.goal.trigger;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.github.nortebex.lockout.LockoutMod;
import io.github.nortebex.lockout.event.LockoutEvent;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.core.registries.codec.RegistryCodecs;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/**
 * Triggers about a player's current state: riding, player conditions and sleeping.
 */
public final class PlayerStateTriggers {
    private PlayerStateTriggers() {
    }

    /**
     * Holder-set codec for block lists, used by the standing_on condition.
     */
    private static final Codec<HolderSet<Block>> BLOCKS = RegistryCodecs.holderSet(Registries.BLOCK);

    public record Ride(
        HolderSet<EntityType<?>> entity,
        boolean saddled,
        Optional<HolderSet<Item>> holding,
        Optional<With> with
    ) {
        /**
         * saddled defaults to false; holding and with are optional, and an absent one imposes no
         * condition.
         */
        static final MapCodec<Ride> CODEC =
            RecordCodecBuilder.mapCodec(i -> i.group(
                    ActionTriggers.ENTITIES.fieldOf("entity").forGetter(Ride::entity),
                    Codec.BOOL.optionalFieldOf("saddled", false).forGetter(Ride::saddled),
                    InventoryTriggers.ITEMS.optionalFieldOf("holding").forGetter(Ride::holding),
                    With.CODEC.optionalFieldOf("with").forGetter(Ride::with)
                ).apply(i, Ride::new));

        /**
         * Checks run in order, and the first failure returns false: a vehicle of the listed type,
         * then the saddle, then a qualifying co-passenger, then the held item.
         */
        boolean test(final ServerPlayer player, final GoalContext context) {
            final var vehicle = player.getVehicle();
            if (vehicle == null || !ActionTriggers.is(vehicle, this.entity)) {
                return false;
            }
            // Only Mob vehicles can report a saddle, so a non-mob vehicle always fails when
            // saddled is required.
            if (this.saddled && (!(vehicle instanceof Mob mob) || !mob.isSaddled())) {
                return false;
            }
            // The player themselves is excluded, so some other passenger has to match the With
            // config.
            if (this.with.isPresent()
                && vehicle.getPassengers().stream().noneMatch(
                passenger -> passenger != player && this.with.get().matches(player, passenger, context))) {
                return false;
            }
            // The held item only counts for the player steering the vehicle.
            return this.holding.map(items ->
                (player.getMainHandItem().is(items) || player.getOffhandItem().is(items))
                    && vehicle.getControllingPassenger() == player
            ).orElse(true);
        }

        /**
         * Ride is re-tested on every player tick, so the goal completes the first tick the
         * conditions hold.
         */
        Tracker tracker() {
            return (event, context) -> {
                if (event instanceof LockoutEvent.PlayerTick(final var player) && test(player, context)) {
                    context.complete(player);
                }
            };
        }

        /**
         * Icon priority: the first held item, then a saddle, then the mount's spawn egg.
         */
        Optional<ItemStack> icon() {
            if (this.holding.isPresent()) {
                return SimpleTriggerType.firstItem(this.holding.get());
            } else if (this.saddled) {
                return Optional.of(new ItemStack(Items.SADDLE));
            }
            return ActionTriggers.spawnEgg(this.entity);
        }
    }

    /**
     * Another passenger on the mount: a teammate, any non-player mob, or an entity of
     * the given types.
     */
    public record With(boolean teammate, Optional<HolderSet<EntityType<?>>> types) {
        /**
         * Shared instances used for the "teammate" and "mob" keywords.
         */
        static final With TEAMMATE = new With(true, Optional.empty());
        static final With ANY_MOB = new With(false, Optional.empty());

        /**
         * Decodes only the two keywords and reports the valid ones on any other string; encoding
         * maps teammate back to "teammate" and every other value to "mob".
         */
        private static final Codec<With> KEYWORD = Codec.STRING.comapFlatMap(
            name -> switch (name) {
                case "teammate" -> DataResult.success(TEAMMATE);
                case "mob" -> DataResult.success(ANY_MOB);
                default -> DataResult.error(() -> "Unknown keyword " + name + ", known: teammate, mob");
            },
            with -> with.teammate() ? "teammate" : "mob"
        );

        /**
         * Accepts either a keyword or an entity type list; a list becomes a non-teammate With
         * filtered to those types. Encoding writes the list form whenever types are present and
         * the keyword form otherwise.
         */
        static final Codec<With> CODEC =
            Codec.either(KEYWORD, ActionTriggers.ENTITIES).xmap(
                either -> either.map(with -> with, types -> new With(false, Optional.of(types))),
                with -> with.types().<Either<With, HolderSet<EntityType<?>>>>map(Either::right).orElseGet(() -> Either.left(with))
            );

        /**
         * Teammate mode needs a player on the same team; otherwise players are always rejected,
         * and the passenger must match the listed types or, with no types, be any Mob.
         */
        boolean matches(final ServerPlayer player, final Entity passenger, final GoalContext context) {
            if (this.teammate) {
                return passenger instanceof ServerPlayer mate && context.areTeammates(player, mate);
            } else if (passenger instanceof Player) {
                return false;
            }
            return this.types.map(t -> ActionTriggers.is(passenger, t)).orElse(passenger instanceof Mob);
        }
    }

    /**
     * {@code player} rides a matching entity, checked every player tick.
     */
    public static final TriggerType<Ride> RIDE = new SimpleTriggerType<>(
        LockoutMod.id("ride"),
        Ride.CODEC,
        Ride::tracker,
        Ride::icon
    );

    /**
     * Each field is one condition, and an empty Optional or a false flag disables it.
     */
    public record PlayerState(
        Optional<Integer> minLevel,
        Optional<Integer> maxFood,
        Optional<Double> minY,
        Optional<HolderSet<Block>> standingOn,
        boolean onFire,
        boolean inWater,
        boolean uniqueInventory
    ) {
        /**
         * min_level must be non-negative and max_food must lie in 0..20.
         */
        static final MapCodec<PlayerState> CODEC =
            RecordCodecBuilder.<PlayerState>mapCodec(i -> i.group(
                    ExtraCodecs.NON_NEGATIVE_INT.optionalFieldOf("min_level").forGetter(PlayerState::minLevel),
                    ExtraCodecs.intRange(0, 20).optionalFieldOf("max_food").forGetter(PlayerState::maxFood),
                    Codec.DOUBLE.optionalFieldOf("min_y").forGetter(PlayerState::minY),
                    PlayerStateTriggers.BLOCKS.optionalFieldOf("standing_on").forGetter(PlayerState::standingOn),
                    Codec.BOOL.optionalFieldOf("on_fire", false).forGetter(PlayerState::onFire),
                    Codec.BOOL.optionalFieldOf("in_water", false).forGetter(PlayerState::inWater),
                    Codec.BOOL.optionalFieldOf("unique_inventory", false).forGetter(PlayerState::uniqueInventory)
                ).apply(i, PlayerState::new))
                .validate(config -> config.minLevel.isEmpty() && config.maxFood.isEmpty() && config.minY.isEmpty()
                    && config.standingOn.isEmpty() && !config.onFire && !config.inWater && !config.uniqueInventory
                    ? DataResult.error(() -> "player_state needs at least one condition")
                    : DataResult.success(config));

        /**
         * All enabled conditions must hold at once; for example, min_level 30 with on_fire passes
         * only for a burning player at level 30 or higher.
         */
        boolean test(final ServerPlayer player) {
            return this.minLevel.map(level -> player.experienceLevel >= level).orElse(true)
                && this.maxFood.map(food -> player.getFoodData().getFoodLevel() <= food).orElse(true)
                && this.minY.map(y -> player.getY() >= y).orElse(true)
                && this.standingOn.map(blocks -> isStandingOn(player, blocks)).orElse(true)
                && (!this.onFire || player.isOnFire())
                && (!this.inWater || player.isInWater())
                && (!this.uniqueInventory || hasUniqueInventory(player));
        }

        /**
         * Matches either the block the player is standing on or the block at the player's own
         * position.
         */
        private static boolean isStandingOn(final ServerPlayer player, final HolderSet<Block> blocks) {
            return player.getBlockStateOn().is(blocks)
                || player.level().getBlockState(player.blockPosition()).is(blocks);
        }

        /**
         * Returns false as soon as an item type repeats, and empty stacks are skipped.
         */
        private static boolean hasUniqueInventory(final ServerPlayer player) {
            final Set<Item> items = new HashSet<>();
            for (final var stack : player.getInventory().getNonEquipmentItems()) {
                if (!stack.isEmpty() && !items.add(stack.getItem())) {
                    return false;
                }
            }
            // Every one of the 36 main inventory slots must hold a different item.
            return items.size() == Inventory.INVENTORY_SIZE;
        }
    }

    /**
     * The state test is handed to SimpleTriggerType.state, and this trigger has no default icon.
     */
    public static final TriggerType<PlayerState> PLAYER_STATE = new SimpleTriggerType<>(
        LockoutMod.id("player_state"),
        PlayerState.CODEC,
        config -> SimpleTriggerType.state(config::test),
        config -> Optional.empty()
    );

    /**
     * Carries no settings; the unit codec accepts an empty object.
     */
    public record SleepAlone() {
        static final MapCodec<SleepAlone> CODEC = MapCodec.unit(new SleepAlone());
    }

    /**
     * Completes when the overworld night is skipped and no other participant was in
     * that level.
     */
    static final class SleepAloneTracker implements Tracker {
        /**
         * Requires an overworld night skip where every other player in that level is a
         * non-participant; non-participants present do not block the goal.
         */
        @Override
        public void handle(final LockoutEvent event, final GoalContext context) {
            if (event instanceof LockoutEvent.NightSkipped skipped
                && skipped.level().dimension() == Level.OVERWORLD
                && skipped.inLevel().stream().noneMatch(p -> p != skipped.player() && context.isParticipant(p))) {
                // The player recorded in the night-skip event completes.
                context.complete(skipped.player());
            }
        }
    }

    /**
     * Skip the night as the only participant in the overworld; shown with a red bed.
     */
    public static final TriggerType<SleepAlone> SLEEP_ALONE = new SimpleTriggerType<>(
        LockoutMod.id("sleep_alone"),
        SleepAlone.CODEC,
        config -> new SleepAloneTracker(),
        config -> Optional.of(new ItemStack(Items.BED.red()))
    );
}
