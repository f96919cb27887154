package io.github.nortebex.lockout.goal;

import com.google.gson.JsonElement;
import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.github.nortebex.lockout.LockoutMod;
import io.github.nortebex.lockout.core.DifficultyPreset;
import io.github.nortebex.lockout.core.GoalCandidate;
import io.github.nortebex.lockout.core.GoalConditions;
import io.github.nortebex.lockout.game.GameManager;
import io.github.nortebex.lockout.goal.parameter.GoalParameter;
import io.github.nortebex.lockout.goal.parameter.ParameterTypes;
import io.github.nortebex.lockout.goal.parameter.ParameterValue;
import io.github.nortebex.lockout.goal.trigger.LeaderTriggers;
import io.github.nortebex.lockout.goal.trigger.OpponentTrigger;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import net.minecraft.resources.Identifier;
import net.minecraft.util.ExtraCodecs;

/**
 * A goal's definition as loaded from data. The name, trigger and icon are raw JSON that may hold
 * parameter placeholders; [BoardGoal#place] substitutes the parameters and decodes the result.
 *
 * @param name            the display name, before substitution
 * @param difficulty      its difficulty, from 1 to 4
 * @param category        the id of its [GoalCategory]
 * @param trigger         the trigger, before substitution
 * @param icon            the optional icon, a single item stack or a list of them
 * @param groups          the group ids the goal belongs to, mapped to its weight in each
 * @param longRunning     whether the goal is long running
 * @param parameters      the parameters substituted into the name, trigger and icon, by name
 * @param conditions      the conditions a board must meet for the goal
 * @param area            the biomes or structures that must be reachable for the goal to be placed
 * @param areaForValue    extra area requirements by parameter name and value: a value whose area
 *                        isn't reachable is not rolled
 * @param enabled         whether the goal is enabled
 */

public record GoalDefinition(JsonElement name, int difficulty, Identifier category, JsonElement trigger,
								Optional<JsonElement> icon, Map<Identifier, Integer> groups, boolean longRunning,
								Map<String, GoalParameter> parameters, GoalConditions conditions,
								Optional<AreaRequirement> area, Map<String, Map<String, AreaRequirement>> areaForValue,
								boolean enabled) {
	/**
	 * Parameter names use lowercase letters, digits and underscores.
	 */

	private static final Pattern PARAMETER_NAME = Pattern.compile("[a-z0-9_]+");

	/**
	 * The trigger "type" is matched against this id's text form. A type spelled differently for
	 * the same id is not recognised as leader.
	 */
	private static final Identifier LEADER = LockoutMod.id("leader");

	/**
	* What `"groups"` decodes from: a list whose entries are a bare group id (weight 1) or an object
	* with a weight. A group may be listed only once.
	*/

	private static final Codec<Map<Identifier, Integer>> GROUPS_CODEC =
		GroupEntry.CODEC.listOf().comapFlatMap(entries -> {
	Map<Identifier, Integer> groups = new LinkedHashMap<>();
	for (GroupEntry entry : entries) {
	// put returns the earlier weight, which is never null for a real entry, so a non-null result
	// means the group was already listed.
	if (groups.put(entry.group(), entry.weight()) != null) {
	return DataResult.error(() -> "Group listed twice: " + entry.group());
	}
	}
	return DataResult.success(groups);
		},
		groups -> groups.entrySet().stream().map(e -> new GroupEntry(e.getKey(), e.getValue())).toList());

	/** The team counts allowed in conditions: 2 to 4. */

	private static final Codec<Integer> TEAMS_CODEC = Codec.intRange(GameManager.MIN_TEAMS, GameManager.MAX_TEAMS);

	/**
	 * Every condition is optional; the flags default to false. `min_teams` may not exceed `max_teams`.
	 */

	private static final Codec<GoalConditions> CONDITIONS_CODEC =
		RecordCodecBuilder.<GoalConditions>create(i -> i
									.group(ExtraCodecs.POSITIVE_INT.optionalFieldOf("max_team_size")
												.forGetter(c -> boxed(c.maxTeamSize())),
										   ExtraCodecs.POSITIVE_INT.optionalFieldOf("min_team_size")
											   .forGetter(c -> boxed(c.minTeamSize())),
										   Codec.BOOL.optionalFieldOf("requires_time_limit", false)
											   .forGetter(GoalConditions::requiresTimeLimit),
										   Codec.BOOL.optionalFieldOf("requires_living_dragon", false)
											   .forGetter(GoalConditions::requiresLivingDragon),
										   TEAMS_CODEC.optionalFieldOf("min_teams")
											   .forGetter(c -> boxed(c.minTeams())),
										   TEAMS_CODEC.optionalFieldOf("max_teams")
											   .forGetter(c -> boxed(c.maxTeams())),
										   Codec.BOOL.optionalFieldOf("requires_pvp", false)
											   .forGetter(GoalConditions::requiresPvp))
									.apply(i, (maxTeamSize, minTeamSize, requiresTimeLimit,
												  requiresLivingDragon, minTeams, maxTeams, requiresPvp) -> new GoalConditions(
											   unboxed(maxTeamSize), unboxed(minTeamSize), requiresTimeLimit,
											   requiresLivingDragon, unboxed(minTeams), unboxed(maxTeams), requiresPvp))
								   ).validate(conditions -> {
								   // Checked only when both bounds are given. A lone min_teams or
								   // max_teams is accepted as is.
								   if (conditions.minTeams().isPresent() && conditions.maxTeams().isPresent()
										   && conditions.minTeams().getAsInt() > conditions.maxTeams().getAsInt()) {
								   return DataResult.error(() -> "min_teams " + conditions.minTeams().getAsInt()
																										   + " is more than max_teams " + conditions.maxTeams().getAsInt());
								   }
								   return DataResult.success(conditions);
								   });

	/**
	 * A name outside [a-z0-9_], such as one with a capital letter or hyphen, fails the whole
	 * definition.
	 */
	private static final Codec<Map<String, GoalParameter>> PARAMETERS_CODEC =
		Codec.unboundedMap(Codec.STRING.validate(name -> PARAMETER_NAME.matcher(name).matches()
															 ? DataResult.success(name)
															 : DataResult.error(() -> "Invalid parameter name '" + name + "', use [a-z0-9_]")),
						   ParameterTypes.CODEC);

	/**
	 * Area requirements keyed by parameter name, then by parameter value.
	 */

	private static final Codec<Map<String, Map<String, AreaRequirement>>> AREA_FOR_VALUE_CODEC =
		Codec.unboundedMap(Codec.STRING, Codec.unboundedMap(Codec.STRING, AreaRequirement.CODEC));

	/**
	 * Difficulty ranges from 1 to 4.
	 */

	private static final Codec<Integer> DIFFICULTY_CODEC = Codec.intRange(DifficultyPreset.MIN_DIFFICULTY, DifficultyPreset.MAX_DIFFICULTY);

	//@formatter:off
	public static final Codec<GoalDefinition> CODEC = RecordCodecBuilder.<GoalDefinition>create(i -> i.group(
			ExtraCodecs.JSON.fieldOf("name").forGetter(GoalDefinition::name),
			DIFFICULTY_CODEC.fieldOf("difficulty").forGetter(GoalDefinition::difficulty),
			Identifier.CODEC.fieldOf("category").forGetter(GoalDefinition::category),
			ExtraCodecs.JSON.fieldOf("trigger").forGetter(GoalDefinition::trigger),
			ExtraCodecs.JSON.optionalFieldOf("icon").forGetter(GoalDefinition::icon),
			GROUPS_CODEC.optionalFieldOf("groups", Map.of()).forGetter(GoalDefinition::groups),
			Codec.BOOL.optionalFieldOf("long_running", false).forGetter(GoalDefinition::longRunning),
			PARAMETERS_CODEC.optionalFieldOf("parameters", Map.of()).forGetter(GoalDefinition::parameters),
			CONDITIONS_CODEC.optionalFieldOf("conditions", GoalConditions.NONE).forGetter(GoalDefinition::conditions),
			AreaRequirement.CODEC.optionalFieldOf("area").forGetter(GoalDefinition::area),
			AREA_FOR_VALUE_CODEC.optionalFieldOf("area_for_value", Map.of()).forGetter(GoalDefinition::areaForValue),
			Codec.BOOL.optionalFieldOf("enabled", true).forGetter(GoalDefinition::enabled))
			.apply(i, GoalDefinition::new)).validate(GoalDefinition::validateShape);
	//@formatter:on
		public GoalDefinition {
			// These copies make the maps unmodifiable and drop any key order. parameterNames sorts
			// the names, so rolling does not depend on this order.
			groups = Map.copyOf(groups);
			parameters = Map.copyOf(parameters);
			// The inner maps are copied too, so no nested map stays open to changes from outside.
			areaForValue = areaForValue.entrySet().stream().collect(Collectors.toUnmodifiableMap(
					Map.Entry::getKey, entry -> Map.copyOf(entry.getValue())));
		}

	/**
	* Static rules checked when the definition decodes: the trigger is an object with a `"type"`;
	* `opponent` goals and `leader` goals measuring `last_opponent_death` need `{"max_teams": 2}`
	* under `conditions`; an `"icon"` is an item stack object or a non-empty list of them; and every
	* `"area_for_value"` entry names a declared parameter and declared values of it.
	* Parameter placeholders are not resolved here.
	 */

	private static DataResult<GoalDefinition> validateShape(GoalDefinition goal) {
		// The trigger is not decoded here, because it may still hold parameter placeholders. Only
		// its outer shape is checked.
		if (!goal.trigger().isJsonObject()) {
			return DataResult.error(() -> "trigger must be an object with a \"type\"");
		}
		if (!goal.trigger().getAsJsonObject().has("type")) {
			return DataResult.error(() -> "trigger has no \"type\"");
		}

		// A type that is not a primitive matches neither the opponent id nor the leader id, so
		// neither team check below applies.
		JsonElement type = goal.trigger().getAsJsonObject().get("type");
		boolean opponent = type.isJsonPrimitive()
								   && OpponentTrigger.ID.toString().equals(type.getAsString());

		// A missing max_teams counts as Integer.MAX_VALUE and fails, so only an explicit max_teams
		// of 2 passes. min_teams alone is not enough.
		if (opponent && goal.conditions().maxTeams().orElse(Integer.MAX_VALUE) != 2) {
			return DataResult.error(() -> OpponentTrigger.ID
											  + " goals need \"conditions\": {\"max_teams\": 2}, they only make sense with exactly one other team");
		}

		boolean leader = type.isJsonPrimitive() && LEADER.toString().equals(type.getAsString());
		// An absent or non-primitive measure leaves opponentDeath false.
		JsonElement measure = goal.trigger().getAsJsonObject().get("measure");
		boolean opponentDeath = leader
										&& measure != null
										&& measure.isJsonPrimitive()
										&& LeaderTriggers.Measure.LAST_OPPONENT_DEATH.getSerializedName().equals(measure.getAsString());
		if (opponentDeath && goal.conditions().maxTeams().orElse(Integer.MAX_VALUE) != 2) {
			return DataResult.error(() -> "leader goals measuring "
											  + LeaderTriggers.Measure.LAST_OPPONENT_DEATH.getSerializedName()
											  + " need \"conditions\": {\"max_teams\": 2}, the last opponent death only picks a holder with two teams");
		}

		// Icon entries are only checked to be objects, not decoded, since they may hold
		// placeholders. A {"model": ...} object passes this check too.
		if (goal.icon().isPresent()) {
			JsonElement icon = goal.icon().get();
			if (icon.isJsonArray()) {
				if (icon.getAsJsonArray().isEmpty()) {
					return DataResult.error(() -> "icon is an empty list, give at least one item stack");
				}
				if (!icon.getAsJsonArray().asList().stream().allMatch(JsonElement::isJsonObject)) {
					return DataResult.error(() -> "every icon in the list must be an object like {\"id\": \"minecraft:stone\"}");
				}
			} else if (!icon.isJsonObject()) {
				return DataResult.error(() -> "icon must be an object like {\"id\": \"minecraft:stone\"} or a list of them");
			}
		}
		// Value names are compared as strings with each declared value's value(), the same form
		// used for the keys.
		for (var entry : goal.areaForValue().entrySet()) {
			var parameter = goal.parameters().get(entry.getKey());
			if (parameter == null) {
				return DataResult.error(() -> "area_for_value names " + entry.getKey() + ", which isn't a parameter");
			}
			List<String> values = parameter.allValues().stream().map(ParameterValue::value).toList();
			for (String value : entry.getValue().keySet()) {
				if (!values.contains(value)) {
					return DataResult.error(() -> "area_for_value: " + value + " isn't a value of " + entry.getKey()
																					  + ", values: " + values);
				}
			}
		}
		return DataResult.success(goal);
	}

	/**
	* The values of a parameter that may be rolled: a value with an `area_for_value` requirement is
	* kept only when that requirement is reachable.
	*/

	public List<ParameterValue> allowedValues(String parameter, Predicate<AreaRequirement> reachable) {
		// The parameter must be declared. A parameter with no area_for_value entry keeps all of
		// its values.
		Map<String, AreaRequirement> extra = areaForValue.getOrDefault(parameter, Map.of());
		return parameters.get(parameter).allValues().stream()
				.filter(value -> !extra.containsKey(value.value()) || reachable.test(extra.get(value.value())))
				.toList();
	}

	/**
	* Whether the goal can be placed: its `area`, if any, is reachable, and every parameter with
	* per-value areas keeps at least one allowed value.
	*/

	public boolean reachable(Predicate<AreaRequirement> reachable) {
		if (area.isPresent() && !reachable.test(area.get())) {
			return false;
		}
		// Only parameters listed in area_for_value can lose values, so only they are checked.
		return areaForValue.keySet().stream().noneMatch(parameter -> allowedValues(parameter, reachable).isEmpty());
	}

	/**
	 * The goal as a pool candidate under the given id, with its group weights keyed by group id string.
	 */
	public GoalCandidate toCandidate(Identifier id) {
		var groupWeights = new LinkedHashMap<String, Integer>();
		groups.forEach((group, weight) -> groupWeights.put(group.toString(), weight));
		// The candidate gets the id and group ids as strings, with group weights copied in the
		// groups map's iteration order.
		return new GoalCandidate(id.toString(), difficulty, groupWeights, longRunning, conditions);
	}

	public List<String> parameterNames() {
		// Sorted so callers see a stable order, whatever order the copied map iterates in.
		return parameters.keySet().stream().sorted().toList();
	}

	/**
	 * Bridges GoalConditions' OptionalInt fields to the Optional<Integer> that optionalFieldOf
	 * works with.
	 */
	private static Optional<Integer> boxed(OptionalInt value) {
		return value.isPresent() ? Optional.of(value.getAsInt()) : Optional.empty();
	}

	private static OptionalInt unboxed(Optional<Integer> value) {
		return value.map(OptionalInt::of).orElse(OptionalInt.empty());
	}

	/**
	* One `"groups"` entry: the group id alone, or an object with the group and its weight.
	*/

	private record GroupEntry(Identifier group, int weight) {
	static final Codec<GroupEntry> OBJECT_CODEC = RecordCodecBuilder.create(i -> i.group(
																				Identifier.CODEC.fieldOf("group").forGetter(GroupEntry::group),
																				ExtraCodecs.POSITIVE_INT.optionalFieldOf("weight", 1).forGetter(GroupEntry::weight))
																				.apply(i, GroupEntry::new));

	/**
	 * The bare id is tried first. A weight of 1 is written back as a bare id, so {"group": "x",
	 * "weight": 1} comes back out as "x".
	 */
	static final Codec<GroupEntry> CODEC =
		Codec.either(Identifier.CODEC, OBJECT_CODEC)
			.xmap(either -> either.map(id -> new GroupEntry(id, 1), entry -> entry),
				  entry -> entry.weight() == 1 ? Either.left(entry.group()) : Either.right(entry));
	}
}
