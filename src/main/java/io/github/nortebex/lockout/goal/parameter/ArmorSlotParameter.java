/*
 * A goal parameter that ranges over the four armor slots, minus any listed in exclude. Each value
 * is the slot name and carries two properties for templates: a translatable display name and the
 * armor piece word, so a placeholder such as ${slot.piece} can become chestplate.
 */
package io.github.nortebex.lockout.goal.parameter;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.github.nortebex.lockout.LockoutMod;

import java.util.List;
import java.util.Map;

public record ArmorSlotParameter(List<String> exclude) implements GoalParameter {

    public static final List<String> SLOTS = List.of("head", "chest", "legs", "feet");

    /**
     * Each slot's piece word, e.g. feet gives boots; it becomes the piece property of that slot's
     * value.
     */
    private static final Map<String, String> PIECES = Map.of(
            "head", "helmet", "chest", "chestplate", "legs", "leggings", "feet", "boots");

    /**
     * Exclude entries are checked against SLOTS while parsing, so a misspelled slot fails the
     * parse instead of excluding nothing.
     */
    private static final Codec<String> SLOT_CODEC = Codec.STRING.validate(slot -> SLOTS.contains(slot)
            ? DataResult.success(slot)
            : DataResult.error(() -> "Unknown armor slot: " + slot + ", allowed: " + SLOTS));

    public static final MapCodec<ArmorSlotParameter> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            SLOT_CODEC.listOf().optionalFieldOf("exclude", List.of()).forGetter(ArmorSlotParameter::exclude)
    ).apply(i, ArmorSlotParameter::new));

    public static final GoalParameter.Type<ArmorSlotParameter> TYPE = new GoalParameter.Type<>(LockoutMod.id("armor_slot"), CODEC);

    @Override
    public List<ParameterValue> allValues() {
        // Values keep SLOTS order, so exclude ["head"] yields chest, legs, feet. Excluding all
        // four yields an empty list, which ParameterTypes.CODEC rejects.
        return SLOTS.stream()
                .filter(slot -> !exclude.contains(slot))
                .map(slot -> {
                    JsonObject name = new JsonObject();
                    name.addProperty("translate", "lockout.armor_slot." + slot);
                    return new ParameterValue(slot, Map.of("name", name, "piece", new JsonPrimitive(PIECES.get(slot))));
                })
                .toList();
    }

    @Override
    public Type<?> type() {
        return TYPE;
    }
}
