/*
 * Each parameter type lists its values and names its Type, which holds the id and codec used for
 * dispatch.
 */
package io.github.nortebex.lockout.goal.parameter;

import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.Random;

import net.minecraft.resources.Identifier;

/**
 * A set of values a goal can be parameterized over.
 */
public interface GoalParameter {

    List<ParameterValue> allValues();

    Type<?> type();

    /**
     * Picks uniformly from allValues. Random.nextInt throws on an empty list.
     */
    default ParameterValue roll(Random random) {
        List<ParameterValue> values = allValues();
        return values.get(random.nextInt(values.size()));
    }

    record Type<P extends GoalParameter>(Identifier id, MapCodec<P> codec) {
    }
}
