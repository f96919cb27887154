/*
 * A goal parameter over a list of lowercase words written in the data file. Parsing requires at
 * least one word, each matching [a-z0-9_]+, and a name key containing %s. Each value carries only
 * a name property.
 */
package io.github.nortebex.lockout.goal.parameter;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.github.nortebex.lockout.LockoutMod;

import java.util.List;
import java.util.Map;

/**
 * A fixed set of values. {@code name} is a translation key template and {@code %s} is filled with
 * the value, so one key pattern covers every value.
 */
public record ChoiceParameter(List<String> values, String name) implements GoalParameter {

    /**
     * String.matches must match the whole string, so an empty string or "Red" is rejected.
     */
    private static final Codec<String> VALUE = Codec.STRING.validate(value -> value.matches("[a-z0-9_]+")
            ? DataResult.success(value)
            : DataResult.error(() -> "Invalid choice " + value + ": only a-z, 0-9 and _"));

    /**
     * listOf(1, Integer.MAX_VALUE) rejects an empty values list. The trailing validate runs on the
     * finished record and checks the name key.
     */
    public static final MapCodec<ChoiceParameter> CODEC = RecordCodecBuilder.<ChoiceParameter>mapCodec(i -> i.group(
            VALUE.listOf(1, Integer.MAX_VALUE).fieldOf("values").forGetter(ChoiceParameter::values),
            Codec.STRING.fieldOf("name").forGetter(ChoiceParameter::name)
    ).apply(i, ChoiceParameter::new)).validate(parameter -> parameter.name().contains("%s")
            ? DataResult.success(parameter)
            : DataResult.error(() -> "The name key " + parameter.name() + " needs a %s for the value"));

    public static final GoalParameter.Type<ChoiceParameter> TYPE = new GoalParameter.Type<>(LockoutMod.id("choice"), CODEC);

    @Override
    public List<ParameterValue> allValues() {
        // distinct keeps the first of any repeats, so ["red", "red", "blue"] gives two values.
        // replace fills every %s: the key "goal.color.%s" with "red" becomes "goal.color.red".
        return values.stream().distinct().map(value -> {
            JsonObject text = new JsonObject();
            text.addProperty("translate", name.replace("%s", value));
            return new ParameterValue(value, Map.of("name", text));
        }).toList();
    }

    @Override
    public Type<?> type() {
        return TYPE;
    }
}
