/*
 * A goal parameter over the dye colors, minus any listed in exclude. Each value is the color's
 * serialized name and carries a translatable name and the color a leather item dyed with it would
 * show.
 */
package io.github.nortebex.lockout.goal.parameter;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.github.nortebex.lockout.LockoutMod;

import java.util.List;
import java.util.Map;

import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.component.DyedItemColor;

public record DyeColorParameter(List<DyeColor> exclude) implements GoalParameter {

    /**
     * Exclude entries are parsed with DyeColor.CODEC, so an unknown color name fails the parse.
     */
    public static final MapCodec<DyeColorParameter> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            DyeColor.CODEC.listOf().optionalFieldOf("exclude", List.of()).forGetter(DyeColorParameter::exclude)
    ).apply(i, DyeColorParameter::new));

    public static final GoalParameter.Type<DyeColorParameter> TYPE = new GoalParameter.Type<>(LockoutMod.id("dye_color"), CODEC);

    @Override
    public List<ParameterValue> allValues() {
        // Follows DyeColor.VALUES order. Excluding every color leaves an empty list, which
        // ParameterTypes.CODEC rejects.
        return DyeColor.VALUES.stream()
                .filter(color -> !exclude.contains(color))
                .map(DyeColorParameter::value)
                .toList();
    }

    static ParameterValue value(DyeColor color) {
        JsonObject name = new JsonObject();
        // Builds the key as color.minecraft plus the serialized name, e.g.
        // color.minecraft.light_blue.
        name.addProperty("translate", "color.minecraft." + color.getSerializedName());
        // Dyeing with this single color gives the packed RGB int that is stored as the numeric
        // leather_color property.
        int leather = DyedItemColor.applyDyes(null, List.of(color)).rgb();
        return new ParameterValue(color.getSerializedName(), Map.of(
                "name", name,
                "leather_color", new JsonPrimitive(leather)
        ));
    }

    @Override
    public Type<?> type() {
        return TYPE;
    }
}
