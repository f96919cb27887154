/*
 * Holds a goal's scenario as raw JSON action lists, which are decoded only after parameter values
 * have been substituted into them. The codec checks the structure and player names up front. For
 * one map of parameter values, resolve runs each action through Templates.substitute and the
 * ScenarioActions codec, producing a ScenarioCase or the first error together with its location.
 * An action object with a player field is decoded without that field and wrapped in AsPlayer,
 * which starts the inner action under that player's context.
 */
package io.github.nortebex.lockout.goal.scenario;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.github.nortebex.lockout.goal.parameter.ParameterCases;
import io.github.nortebex.lockout.goal.parameter.ParameterValue;
import io.github.nortebex.lockout.goal.parameter.Templates;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import net.minecraft.core.HolderLookup;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.util.StringRepresentable;

/**
 * A goal's scenario: the raw actions that complete it, lists of actions that must not claim it,
 * extra players, the number of teams and who is expected to claim the goal.
 */
public record GoalScenario(List<JsonElement> completes,
                           List<List<JsonElement>> nearMisses,
                           List<Player> players,
                           int teams,
                           ClaimedBy claimedBy) {
  /** The relation of an extra player to the main player. */
  public enum Role implements StringRepresentable {
    TEAMMATE("teammate"),
    OPPONENT("opponent");

    /**
     * Decodes from and encodes to the serialized names, teammate or opponent.
     */
    public static final Codec<Role> CODEC = StringRepresentable.fromEnum(Role::values);

    private final String name;

    Role(String name) {
      this.name = name;
    }

    @Override
    public String getSerializedName() {
      return name;
    }
  }

  /** Whose claim the scenario expects. */
  public enum ClaimedBy implements StringRepresentable {
    OWN("own"),
    OTHER("other");

    public static final Codec<ClaimedBy> CODEC = StringRepresentable.fromEnum(ClaimedBy::values);

    private final String name;

    ClaimedBy(String name) {
      this.name = name;
    }

    @Override
    public String getSerializedName() {
      return name;
    }
  }

  /** An extra player taking part in the scenario; names are limited to {@code [a-z0-9_]}, up to 8. */
  public record Player(String name, Role role) {
    public static final Codec<Player> CODEC = RecordCodecBuilder.create(
        i -> i.group(
                Codec.STRING.validate(name -> PLAYER_NAME.matcher(name).matches()
                    ? DataResult.success(name)
                    : DataResult.error(() -> "Invalid player name '" + name
                        + "', use [a-z0-9_], up to 8")).fieldOf("name").forGetter(Player::name),
                Role.CODEC.fieldOf("role").forGetter(Player::role))
            .apply(i, Player::new));
  }

  /**
   * Each action list needs at least one element; elements stay raw JSON so that templates can be
   * filled in per case.
   */
  private static final Codec<List<JsonElement>> ACTIONS =
      ExtraCodecs.JSON.listOf(1, Integer.MAX_VALUE);

  /**
   * Matched against the whole name: bob_2 passes, while Bob or any name of nine or more characters
   * fails.
   */
  private static final Pattern PLAYER_NAME =
      Pattern.compile("[a-z0-9_]{1,8}");

  /**
   * near_misses needs at least one list; players defaults to none, teams to 2 within the range 2
   * to 4, and claimed_by to own.
   */
  public static final Codec<GoalScenario> CODEC = RecordCodecBuilder.<GoalScenario>create(i -> i.group(
          ACTIONS.fieldOf("completes").forGetter(GoalScenario::completes),
          ACTIONS.listOf(1, Integer.MAX_VALUE).fieldOf("near_misses").forGetter(GoalScenario::nearMisses),
          Player.CODEC.listOf().optionalFieldOf("players", List.of()).forGetter(GoalScenario::players),
          Codec.intRange(2, 4).optionalFieldOf("teams", 2).forGetter(GoalScenario::teams),
          ClaimedBy.CODEC.optionalFieldOf("claimed_by", ClaimedBy.OWN)
              .forGetter(GoalScenario::claimedBy))
      .apply(i, GoalScenario::new))
      .validate(
          scenario -> {
            // Names must be unique: two players both named a make decoding fail, and the error
            // names the repeated player.
            Set<String> names = new HashSet<>();
            for (var player : scenario.players()) {
              if (!names.add(player.name())) {
                return DataResult.error(() -> "Player listed twice: " + player.name());
              }
            }
            return DataResult.success(scenario);
          });

  /** Copies the lists so the record stays immutable. */
  public GoalScenario {
    // List.copyOf also rejects null elements, so a list holding null cannot be stored.
    completes = List.copyOf(completes);
    // Each inner near-miss list is copied too, not only the outer list.
    nearMisses = nearMisses.stream().map(List::copyOf).toList();
    players = List.copyOf(players);
  }

  /** Substitutes the parameter values into the actions and decodes them into a case. */
  public DataResult<ScenarioCase> resolve(
      Identifier goal, Map<String, ParameterValue> values, HolderLookup.Provider registries) {
    // Registry-aware ops let action JSON refer to registry entries such as items and entity types.
    DynamicOps<JsonElement> ops = registries.createSerializationContext(JsonOps.INSTANCE);

    var completing = decode(completes, values, ops, "completes");
    // Decoded near misses are collected into one mutable list that is threaded through apply2; an
    // error from any miss turns the combined result into an error.
    var misses = DataResult.<List<List<ScenarioAction>>>success(new ArrayList<>());
    for (int i = 0; i < nearMisses.size(); i++) {
      var miss = decode(nearMisses.get(i), values, ops, "near_misses[" + i + "]");
      misses = misses.apply2(
          (done, m) -> {
            done.add(m);
            return done;
          },
          miss);
    }
    // The case label is prefixed only when there are parameter values, so a scenario without
    // parameters reports the bare error.
    return completing.apply2(
            (c, n) -> new ScenarioCase(goal, values, c, n, players, teams, claimedBy), misses)
        .mapError(error -> (values.isEmpty() ? "" : "case " + ParameterCases.label(values) + ": ")
            + error);
  }

  private DataResult<List<ScenarioAction>> decode(
      List<JsonElement> raw, Map<String, ParameterValue> values, DynamicOps<JsonElement> ops,
      String where) {
    List<ScenarioAction> actions = new ArrayList<>();
    for (int i = 0; i < raw.size(); i++) {
      // The path names the failing action; for example, the second action of the first near miss
      // becomes near_misses[0][1].
      String path = where + "[" + i + "]";
      DataResult<ScenarioAction> action =
          Templates.substitute(raw.get(i), values)
              .flatMap(json -> decodeAction(json, ops))
              .mapError(error -> path + ": " + error);
      // Decoding stops at the first failing action, and its message is rewrapped because the error
      // has to be a list result rather than an action result.
      if (action.isError()) {
        return DataResult.error(() -> action.error().orElseThrow().message());
      }
      actions.add(action.getOrThrow());
    }
    return DataResult.success(List.copyOf(actions));
  }

  /**
   * Decodes one action. A {@code "player"} field runs it as that player instead, who must be
   * declared in {@code players}.
   */
  private DataResult<ScenarioAction> decodeAction(JsonElement json, DynamicOps<JsonElement> ops) {
    if (json.isJsonObject() && json.getAsJsonObject().has("player")) {
      // The object is copied before player is removed, so the JSON passed in keeps that field.
      var object = json.getAsJsonObject().deepCopy();
      String player = object.remove("player").getAsString();
      // The name must match a declared player; otherwise decoding fails without reading the rest
      // of the action.
      if (players.stream().noneMatch(p -> p.name().equals(player))) {
        return DataResult.error(() -> "There is no player " + player + " in \"players\"");
      }
      // The rest of the object decodes as an ordinary action, which is then wrapped.
      return ScenarioActions.CODEC.parse(ops, object).map(action -> new AsPlayer(player, action));
    }
    return ScenarioActions.CODEC.parse(ops, json);
  }

  /** Runs {@link #action} as {@link #player} instead of the player the run is about. */
  public record AsPlayer(String player, ScenarioAction action) implements ScenarioAction {
    @Override
    public ActionType<?> type() {
      // Reports the inner action's type, so the runner's step labels show the wrapped action.
      return action.type();
    }

    @Override
    public ActionRun start(ScenarioContext context) {
      // Starts the inner action with a context switched to the named player.
      return action.start(context.as(player));
    }
  }
}
