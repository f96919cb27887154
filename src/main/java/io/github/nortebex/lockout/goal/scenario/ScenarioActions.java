/*
 * Maps the names used in scenario files to action types, and decodes each action object through
 * that name. A static initializer fills an insertion-ordered map once. TYPE_CODEC looks names up
 * in that map, and CODEC dispatches on the "action" field to the codec of the matched type. Custom
 * actions are kept apart in a concurrent map keyed by identifier. registerCustom adds them,
 * unregisterCustom removes them, and code in this package looks them up through custom.
 */
package io.github.nortebex.lockout.goal.scenario;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.Identifier;

/**
 * The vocabulary available to goal scenario files: every {@link ActionType}
 * by its name, plus custom actions registered from code.
 */
public final class ScenarioActions {
    /**
     * Insertion order follows the list in the static block, so both all() and the unknown-name
     * error list the types in that order. Each type is stored under its own name(), so if two
     * listed types shared a name, the later one would silently replace the earlier one.
     */
    private static final Map<String, ActionType<?>> TYPES = new LinkedHashMap<>();
    /**
     * A concurrent map, so registration and removal may come from any thread. It holds at most one
     * action per id.
     */
    private static final Map<Identifier, CustomAction> CUSTOM = new ConcurrentHashMap<>();

    static {
        List.of(
                // Items
                ItemActions.OBTAIN, ItemActions.EAT, ItemActions.WEAR, ItemActions.BREW,
                // Entities
                EntityActions.KILL, EntityActions.BREED, EntityActions.TAME,
                EntityActions.KILLED_BY, EntityActions.EXPLODE,
                // Player
                PlayerActions.MINE, PlayerActions.BREAK_CREAKING_HEART,
                PlayerActions.USE_ON_BLOCK, PlayerActions.EFFECT, PlayerActions.ENTER_BIOME,
                PlayerActions.DIE, PlayerActions.FALL, PlayerActions.ADVANCEMENT,
                PlayerActions.ADVANCEMENTS,
                PlayerActions.STATISTIC, PlayerActions.HURT, PlayerActions.GAIN_EXPERIENCE,
                // PvP
                VersusActions.HIT_PLAYER, VersusActions.KILL_PLAYER,
                VersusActions.THROW_AT_PLAYER, VersusActions.LIGHT_TNT,
                VersusActions.HOOK,
                // Time passing
                PlayerActions.WAIT,
                // Interactions with the world
                InteractionActions.RIDE, InteractionActions.USE_WORKSTATION,
                InteractionActions.USE_ITEM_ON_BLOCK, InteractionActions.ARMOR_STAND,
                InteractionActions.HIT, InteractionActions.HATCH_EGG,
                // State
                StateActions.EXPERIENCE, StateActions.HUNGER, StateActions.STAND_ON,
                StateActions.STAND_IN, StateActions.REACH_HEIGHT,
                StateActions.ENTER_DIMENSION, StateActions.SLEEP,
                EntityInteractionActions.INTERACT_ENTITY, EntityInteractionActions.ADD_PASSENGER,
                InteractionActions.BUILD_GOLEM,
                VersusActions.DIE_TOGETHER,
                OpponentActions.RAISE_SHIELD,
                OpponentActions.PET_ATTACK,
                OpponentActions.DROP_BLOCK,
                OpponentActions.BREAK_SUPPORT,
                CustomAction.TYPE)
                .forEach(type -> TYPES.put(type.name(), type));
    }

    /**
     * An unknown name makes decoding fail with a message that lists every known name, rather than
     * throwing. Encoding writes the type's name back, so a decode followed by an encode returns
     * the same string.
     */
    public static final Codec<ActionType<?>> TYPE_CODEC = Codec.STRING.comapFlatMap(name -> {
        ActionType<?> type = TYPES.get(name);
        return type != null
                ? DataResult.success(type)
                : DataResult.error(() -> "Unknown action: " + name + ", known: " + TYPES.keySet());
    }, ActionType::name);

    /**
     * Reads the "action" field with TYPE_CODEC, then decodes the rest of the same object with that
     * type's codec. Encoding takes the type from the action itself. An object whose "action" name
     * is absent from TYPES fails here, before any type codec runs.
     */
    public static final Codec<ScenarioAction> CODEC = TYPE_CODEC.dispatch(
            "action", ScenarioAction::type, ScenarioActions::actionCodec);

    /**
     * Delegates to the type, so each action type owns the field layout of its own actions.
     */
    private static MapCodec<? extends ScenarioAction> actionCodec(ActionType<?> type) {
        return type.codec();
    }

    /** All registered action types. */
    public static Collection<ActionType<?>> all() {
        // A read-only view backed by TYPES, in the order of the static block.
        return Collections.unmodifiableCollection(TYPES.values());
    }

    /**
     * Registers a scenario action that is implemented in runtime code.
     */
    public static void registerCustom(Identifier id, CustomAction action) {
        // putIfAbsent checks and inserts in one atomic step. It keeps the first action registered
        // for an id and reports a second one as an error instead of overwriting it.
        if (CUSTOM.putIfAbsent(id, action) != null) {
            throw new IllegalStateException("Duplicate custom scenario action " + id);
        }
    }

    /**
     * Removes a custom scenario action again.
     */
    public static void unregisterCustom(Identifier id) {
        // Removing an id that is not registered does nothing. After removal, the same id can be
        // registered again.
        CUSTOM.remove(id);
    }

    /**
     * Empty when no action is registered under the id, including after unregisterCustom.
     */
    static Optional<CustomAction> custom(Identifier id) {
        return Optional.ofNullable(CUSTOM.get(id));
    }

    private ScenarioActions() {
    }
}
