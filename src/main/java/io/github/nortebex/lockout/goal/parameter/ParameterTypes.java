/*
 * Builds the codec that reads any goal parameter from the three registered types. A parameter that
 * ends up with no values is rejected.
 */
package io.github.nortebex.lockout.goal.parameter;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;

/**
 * All parameter types and the dispatch between them: {@code {"type": "lockout:dye_color"}} names
 * the type, the rest of the object is that type's own fields.
 */
public final class ParameterTypes {

    /**
     * Insertion order is kept, so the known list in the unknown-type error follows registration
     * order.
     */
    private static final Map<Identifier, GoalParameter.Type<?>> TYPES = new LinkedHashMap<>();

    static {
        // A new parameter type is only readable once its TYPE is added here. A repeated id would
        // replace the earlier entry.
        for (GoalParameter.Type<?> type : List.of(DyeColorParameter.TYPE, ArmorSlotParameter.TYPE, ChoiceParameter.TYPE)) {
            TYPES.put(type.id(), type);
        }
    }

    /**
     * Decoding looks the id up and fails for unregistered ids. Encoding just writes the type's own
     * id.
     */
    public static final Codec<GoalParameter.Type<?>> TYPE_CODEC = Identifier.CODEC.comapFlatMap(
            id -> {
                GoalParameter.Type<?> found = TYPES.get(id);
                return found != null
                        ? DataResult.success(found)
                        : DataResult.error(() -> "Unknown parameter type: " + id + ", known: " + TYPES.keySet());
            },
            GoalParameter.Type::id
    );

    /**
     * The validate runs after the type's own fields are read. This catches, for example, an
     * armor_slot that excludes all four slots, which would otherwise make roll throw later.
     */
    public static final Codec<GoalParameter> CODEC = TYPE_CODEC.<GoalParameter>dispatch("type", GoalParameter::type,
            ParameterTypes::parameterCodec).validate(parameter -> parameter.allValues().isEmpty()
            ? DataResult.error(() -> "Parameter has no values left after exclusions")
            : DataResult.success(parameter));

    /**
     * The raw cast lets dispatch accept a Type<?>. Each Type is built with the codec of its own
     * parameter class.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static MapCodec<? extends GoalParameter> parameterCodec(GoalParameter.Type<?> type) {
        return (MapCodec) type.codec();
    }

    private ParameterTypes() {
    }
}
