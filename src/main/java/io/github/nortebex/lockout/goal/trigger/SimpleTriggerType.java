package io.github.nortebex.lockout.goal.trigger;

import com.mojang.serialization.MapCodec;

import io.github.nortebex.lockout.event.LockoutEvent;

import java.util.Optional;
import java.util.function.BiPredicate;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/**
 * A trigger type built from its id, its config codec, a tracker factory and an icon function.
 * The static helpers build the common trackers: a predicate over the player checked each tick, or
 * a check on a typed event.
 */
public record SimpleTriggerType<C>(
	Identifier id,
	MapCodec<C> codec,
	Function<C, Tracker> trackerFactory,
	Function<C, Optional<ItemStack>> icon
) implements TriggerType<C> {

	/**
	 * Builds a new tracker from the factory on every call, so trackers never share state through
	 * this type.
	 */
	@Override
	public Tracker createTracker(C config) {
		return trackerFactory.apply(config);
	}

	@Override
	public Optional<ItemStack> defaultIcon(C config) {
		return icon.apply(config);
	}

	/**
	 * A tracker that completes the goal for a player on the first tick where {@code check} passes for
	 * them.
	 */
	public static Tracker state(Predicate<ServerPlayer> check) {
		return (event, context) -> {
			// Looks only at player ticks. `complete` is called on every tick where the check
			// passes, not only the first.
			if (event instanceof LockoutEvent.PlayerTick tick && check.test(tick.player())) {
				context.complete(tick.player());
			}
		};
	}

	/**
	 * A tracker that completes the goal for the event's player when an event of {@code type} fires
	 * and {@code check} passes for it.
	 */
	public static <E extends LockoutEvent> Tracker on(Class<E> type, BiPredicate<ServerPlayer, E> check) {
		return (event, context) -> {
			// The cast cannot fail after `isInstance`. The completed player is always the event's
			// player.
			if (type.isInstance(event) && check.test(event.player(), type.cast(event))) {
				context.complete(event.player());
			}
		};
	}

	/**
	 * An icon for a list of items: the first item of the set, or empty when the set is empty. The
	 * item counterpart of {@link #firstItemLike}.
	 */
	public static Optional<ItemStack> firstItem(HolderSet<Item> items) {
		// The set's iteration order decides which item becomes the icon.
		return items.stream().findFirst().map(ItemStack::new);
	}

	/**
	 * An icon for a list that may be all blocks: the first that maps to a non-empty item stack, or
	 * empty when none has an {@code ItemStack} form (such as {@code minecraft:air}).
	 */
	public static <T extends ItemLike> Optional<ItemStack> firstItemLike(HolderSet<T> set) {
		// Block entries without an item form map to an empty stack. Filtering them out lets the
		// next entry supply the icon instead.
		return set.stream()
			.map(Holder::value)
			.map(ItemStack::new)
			.filter(stack -> !stack.isEmpty())
			.findFirst();
	}
}
