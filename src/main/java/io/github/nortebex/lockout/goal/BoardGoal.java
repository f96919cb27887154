package io.github.nortebex.lockout.goal;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.github.nortebex.lockout.goal.parameter.GoalParameter;
import io.github.nortebex.lockout.goal.parameter.ParameterValue;
import io.github.nortebex.lockout.goal.parameter.Templates;
import io.github.nortebex.lockout.goal.trigger.Trigger;
import io.github.nortebex.lockout.goal.trigger.TriggerTypes;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.function.Predicate;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * A goal instance placed on a board. Holds the goal's inputs as a [Snapshot] and the parts decoded from it:
 * the display name, icons and trigger after parameter substitution.
 *
 * The derived parts are decoded when the goal is created, so an invalid trigger or icon fails there.
 * Only the [Snapshot] is serialized; [decode] rebuilds the rest from it.
 *
 * @param snapshot the serializable inputs
 * @param name     the display name, every parameter already substituted in
 * @param icons    the item stacks the goal is drawn with, never empty
 * @param trigger  the resolved trigger
 */
public record BoardGoal(Snapshot snapshot, Component name, List<ItemStack> icons, Trigger<?> trigger) {
	/**
	* The item that carries model icons: the stack's item model is set to the model the icon names.
	*/

	public static final Item ICON_CARRIER = Items.PAPER;

	/**
	* Reads `{"model": "...", "count": N}` into a stack of [#ICON_CARRIER] with that item model.
	*/

	private static final Codec<ItemStack> MODEL_ICON_CODEC =
		RecordCodecBuilder.create(i -> i.group(
									  Identifier.CODEC.fieldOf("model").forGetter(stack -> stack.get(DataComponents.ITEM_MODEL)),
									  ExtraCodecs.POSITIVE_INT.optionalFieldOf("count", 1).forGetter(ItemStack::getCount))
								  .apply(i, (model, count) -> {
									 // Encoding never comes back through this form. ICON_CODEC
									 // writes every stack as a plain item stack, so a model icon
									 // is written as paper carrying the item model component.
									 ItemStack stack = new ItemStack(ICON_CARRIER, count);
									 // Only the model changes. The stack is still paper, so the
									 // max stack size check in ICON_CODEC uses paper's limit, not
									 // anything about the named model.
									 stack.set(DataComponents.ITEM_MODEL, model);
									 return stack;
									 }));

	/** The model form or a plain item stack, with the count checked against the stack's real maximum. */

	private static final Codec<ItemStack> ICON_CODEC =
		Codec.either(MODEL_ICON_CODEC, ItemStack.CODEC).xmap(either -> either.map(stack -> stack, stack -> stack),
															 Either::right)
			.validate(stack -> stack.getCount() <= stack.getMaxStackSize()
										   ? DataResult.success(stack)
										   : DataResult.error(() -> "the count " + stack.getCount() + " is more than the item's max stack size "
																										   + stack.getMaxStackSize()));

	/**
	* One item stack or a non-empty list of them. A one stack list is written as its plain single form.
	*/

	public static final Codec<List<ItemStack>> ICONS_CODEC =
		Codec.either(ICON_CODEC, ExtraCodecs.nonEmptyList(ICON_CODEC.listOf()))
			.xmap(either -> either.map(List::of, List::copyOf),
				  icons -> icons.size() == 1 ? Either.left(icons.getFirst()) : Either.right(icons));

	/**
	* Any JSON value, stored as its serialized text.
	*/

	public static final Codec<JsonElement> JSON_TEXT =
		Codec.STRING.comapFlatMap(text -> {
	try {
	// JsonParser throws on malformed text. Catching it turns bad snapshot text into a decode error
	// instead of an exception escaping the codec.
	return DataResult.success(JsonParser.parseString(text));
	} catch (JsonParseException e) {
	return DataResult.error(() -> "Invalid JSON: " + e.getMessage());
	}
		},
								  JsonElement::toString);

	/**
	 * The serializable inputs of a placed goal: its definition id, difficulty and rolled parameter values,
	 * plus the substituted display name, trigger and optional icon as JSON. Carries just enough to
	 * rebuild every derived part through [BoardGoal#decode].
	 *
	 * @param goal       the goal's id
	 * @param difficulty its difficulty
	 * @param parameters the rolled value of each of the goal's parameters
	 * @param name       the display name, every parameter already substituted in
	 * @param trigger    the trigger, every parameter already substituted in
	 * @param icon       the icon, present when the definition sets one explicitly
	 */

	public record Snapshot(Identifier goal,
							  int difficulty,
							  Map<String, String> parameters,
							  JsonElement name,
							  JsonElement trigger,
							  Optional<JsonElement> icon) {
	//@formatter:off
	public static final Codec<Snapshot> CODEC = RecordCodecBuilder.create(i -> i.group(
			Identifier.CODEC.fieldOf("goal").forGetter(Snapshot::goal),
			Codec.INT.fieldOf("difficulty").forGetter(Snapshot::difficulty),
			Codec.unboundedMap(Codec.STRING, Codec.STRING)
					.optionalFieldOf("parameters", Map.of()).forGetter(Snapshot::parameters),
			JSON_TEXT.fieldOf("name").forGetter(Snapshot::name),
			JSON_TEXT.fieldOf("trigger").forGetter(Snapshot::trigger),
			JSON_TEXT.optionalFieldOf("icon").forGetter(Snapshot::icon))
			.apply(i, Snapshot::new));
	//@formatter:on
		public Snapshot { parameters = Map.copyOf(parameters); }
	}

	/** The icon used when neither the definition nor the trigger gives one: a book. */
	public static ItemStack placeholderIcon() {
		// A new stack on every call, so a caller that changes it doesn't affect other goals.
		return new ItemStack(Items.BOOK);
	}

	public Identifier id() {
		return snapshot.goal();
	}

	public ItemStack icon() {
		// Every goal built by decode has at least one icon: a non-empty parsed list, or the
		// one-element default list.
		return icons.getFirst();
	}

	/**
	 * Places the goal with random parameter values, treating every area as reachable.
	 */

	public static DataResult<BoardGoal> place(Identifier id, GoalDefinition definition, Random random, HolderLookup.Provider registries) {
		return place(id, definition, random, registries, area -> true);
	}

	/**
	 * Places the goal with a random allowed value for each parameter, skipping values whose area
	 * isn't reachable.
	 */

	public static DataResult<BoardGoal> place(Identifier id, GoalDefinition definition, Random random, HolderLookup.Provider registries, Predicate<AreaRequirement> reachable) {
		// The names come sorted from parameterNames, so values are drawn in a fixed order. The
		// same seeded Random then rolls the same values.
		var values = new LinkedHashMap<String, ParameterValue>();
		for (String name : definition.parameterNames()) {
			var allowed = definition.allowedValues(name, reachable);
			// If every value of one parameter is filtered out, the whole placement fails rather
			// than rolling an unreachable value.
			if (allowed.isEmpty()) {
				return DataResult.error(() -> "no value of " + name + " has its area near the spawn");
			}
			// Uniform pick among the allowed values. For example, 3 allowed values give an index
			// of 0, 1 or 2.
			values.put(name, allowed.get(random.nextInt(allowed.size())));
		}
		return place(id, definition, values, registries);
	}

	/**
	 * Places the goal with the first value of every parameter.
	 */

	public static DataResult<BoardGoal> placeWithFirstValues(Identifier id, GoalDefinition definition, HolderLookup.Provider registries) {
		var values = new LinkedHashMap<String, ParameterValue>();
		for (String name : definition.parameterNames()) {
			// Areas are ignored here. The first declared value is taken even if its area_for_value
			// requirement is not reachable.
			var parameter = definition.parameters().get(name);
			values.put(name, parameter.allValues().getFirst());
		}
		return place(id, definition, values, registries);
	}

	/** Places the goal with the given parameter values, substituting them into the name and trigger and icon. */

	public static DataResult<BoardGoal> place(Identifier id, GoalDefinition definition, Map<String, ParameterValue> values, HolderLookup.Provider registries) {
		// Only the string form of each value is kept, since that is all a Snapshot stores for
		// rebuilding.
		var rolled = new LinkedHashMap<String, String>();
		values.forEach((name, value) -> rolled.put(name, value.value()));
		// Substitution runs name, then trigger, then icon. The first failure stops the chain and
		// becomes the result.
		return Templates.substitute(definition.name(), values).flatMap(name ->
				Templates.substitute(definition.trigger(), values).flatMap(trigger -> {
					// A definition without an icon turns into a successful empty Optional, so
					// decode can fall back to the trigger's default icon.
					var icon = definition.icon()
							.map(raw -> Templates.substitute(raw, values).map(Optional::of))
							.orElse(DataResult.success(Optional.<JsonElement>empty()));
					// Placement goes through decode, so a freshly placed goal and one rebuilt from
					// its snapshot are built the same way.
					return icon.flatMap(i -> decode(new Snapshot(id, definition.difficulty(), rolled, name, trigger, i), registries));
				}));
	}

	/**
	 * Rebuilds the derived parts from the snapshot's JSON. Without an explicit icon, the trigger's
	 * default icon is used, or else the placeholder.
	 */

	public static DataResult<BoardGoal> decode(Snapshot snapshot, HolderLookup.Provider registries) {
		// Registry-aware ops, so codecs inside the name and trigger that refer to registry entries
		// can look them up.
		var ops = registries.createSerializationContext(JsonOps.INSTANCE);
		var name = ComponentSerialization.CODEC.parse(ops, snapshot.name())
									   .mapError(error -> "name: " + error);
		// The "name: " and "trigger: " prefixes show which part failed. If both fail, the name
		// error is the one reported.
		var trigger = TriggerTypes.CODEC.parse(ops, snapshot.trigger())
										 .mapError(error -> "trigger: " + error);
		return name.flatMap(n -> trigger.flatMap(t -> {
					   // The trigger's default icon is used only when the snapshot has no explicit
					   // icon. Only then can the book placeholder appear.
					   var icon = snapshot.icon()
								   .map(raw -> parseIcons(ops, raw))
								   .orElseGet(() -> DataResult.success(List.of(t.defaultIcon().orElseGet(BoardGoal::placeholderIcon))));
					   return icon.map(i -> new BoardGoal(snapshot, n, i, t));
					   }));
	}

	/**
	 * Parses an explicit icon, single or list. An empty list gets its own error message.
	 */

	private static DataResult<List<ItemStack>> parseIcons(DynamicOps<JsonElement> ops, JsonElement raw) {
		// ICONS_CODEC would also reject an empty array, but only with the generic error from the
		// either. This check gives a direct message.
		if (raw.isJsonArray() && raw.getAsJsonArray().isEmpty()) {
			return DataResult.error(() -> "icon: the icon list is empty, give at least one item stack");
		}
		return ICONS_CODEC.parse(ops, raw).mapError(error -> "icon: " + error);
	}
}
