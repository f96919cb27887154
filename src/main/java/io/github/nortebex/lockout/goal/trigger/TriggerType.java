package io.github.nortebex.lockout.goal.trigger;

import com.mojang.serialization.MapCodec;

import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/**
 * A reusable, id-backed trigger definition.
 */
public interface TriggerType<C> {
	/**
	 * The key the type is registered under in `TriggerTypes`, and the value written to a trigger's
	 * `"type"` field.
	 */
	Identifier id();

	/**
	 * The configuration codec of this trigger. A {@code MapCodec} because a trigger's configuration
	 * is written inline, next to the {@code "type"} that selected it.
	 */
	MapCodec<C> codec();

	/**
	 * Builds the runtime state for {@code config}.
	 */
	Tracker createTracker(C config);

	/**
	 * The item that represents this trigger on the board; empty when the trigger has no obvious item.
	 */
	default Optional<ItemStack> defaultIcon(C config) {
		return Optional.empty();
	}

	/**
	 * The codec for a configured {@link Trigger} of this type, mapping its configuration to and from
	 * the trigger.
	 */
	default MapCodec<Trigger<C>> triggerCodec() {
		// Decoding binds the config to this type. Encoding keeps only the config, because the
		// dispatch writes the type itself.
		return this.codec().xmap(config -> new Trigger<>(this, config), Trigger::config);
	}
}
