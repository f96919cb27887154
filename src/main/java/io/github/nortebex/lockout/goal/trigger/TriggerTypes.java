package io.github.nortebex.lockout.goal.trigger;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

/**
 * Registry and Codec entry points for {@link TriggerType}s.
 */
public final class TriggerTypes {
	/**
	 * Insertion-ordered, so `all()` lists types in the order they were registered.
	 */
	private static final Map<Identifier, TriggerType<?>> TYPES = new LinkedHashMap<>();

	/**
	 * Resolves a trigger type id to its registered definition.
	 */
	public static final Codec<TriggerType<?>> TYPE_CODEC = Identifier.CODEC.comapFlatMap(
		id -> {
			// Looked up at decode time, so a type must be registered before any trigger naming it
			// is parsed.
			TriggerType<?> type = TYPES.get(id);
			return type != null
				? DataResult.success(type)
				: DataResult.error(() -> "Unknown trigger type: " + id);
		},
		TriggerType::id
	);

	/**
	 * Exists to give `dispatch` a codec typed with the wildcard it expects.
	 */
	private static MapCodec<? extends Trigger<?>> triggerCodec(TriggerType<?> type) {
		return type.triggerCodec();
	}

	/**
	 * Reads and writes a trigger as a small JSON object whose {@code type} field names the registered
	 * {@link TriggerType} and dispatches the rest to that type's config codec.
	 */
	public static final Codec<Trigger<?>> CODEC = TYPE_CODEC.dispatch("type", Trigger::type, TriggerTypes::triggerCodec);

	/**
	 * Registers {@code type} under its id.
	 *
	 * @throws IllegalStateException when another type has the same id
	 */
	public static synchronized <T extends TriggerType<?>> T register(T type) {
		// The first registration stays. A second type with the same id throws and is not stored.
		if (TYPES.putIfAbsent(type.id(), type) != null) {
			throw new IllegalStateException("Duplicate trigger type " + type.id());
		}
		return type;
	}

	public static Collection<TriggerType<?>> all() {
		// A read-only live view: later registrations show up in it.
		return Collections.unmodifiableCollection(TYPES.values());
	}

	private TriggerTypes() {
	}
}
