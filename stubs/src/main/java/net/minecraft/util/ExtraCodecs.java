// Stand-in for the game's net.minecraft.util.ExtraCodecs (the game's extra codecs the project uses).
package net.minecraft.util;

import com.google.gson.JsonElement;
import com.mojang.datafixers.util.Either;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;
import java.util.List;
import net.minecraft.resources.Identifier;

public final class ExtraCodecs {
    public static final Codec<Integer> NON_NEGATIVE_INT = intRangeWithMessage(0, Integer.MAX_VALUE,
            value -> "Value must be non-negative: " + value);
    public static final Codec<Integer> POSITIVE_INT = intRangeWithMessage(1, Integer.MAX_VALUE,
            value -> "Value must be positive: " + value);
    /**
     * Any value above zero passes here, infinity included; the game's codec also rejects values
     * above Float.MAX_VALUE.
     */
    public static final Codec<Float> POSITIVE_FLOAT = Codec.FLOAT.validate(value -> value > 0.0F
            ? DataResult.success(value)
            : DataResult.error(() -> "Value must be positive: " + value));

    public static final Codec<JsonElement> JSON = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(JsonElement input, DynamicOps<T> ops, T prefix) {
            return ops.mergeToPrimitive(prefix, JsonOps.INSTANCE.convertTo(ops, input));
        }

        @Override
        public <T> DataResult<Pair<JsonElement, T>> decode(DynamicOps<T> ops, T input) {
            return DataResult.success(Pair.of(ops.convertTo(JsonOps.INSTANCE, input), ops.empty()));
        }

        @Override
        public String toString() {
            return "Json";
        }
    };

    public static final Codec<TagOrElementLocation> TAG_OR_ELEMENT_ID = Codec.STRING.comapFlatMap(
            text -> text.startsWith("#")
                    ? Identifier.read(text.substring(1)).map(id -> new TagOrElementLocation(id, true))
                    : Identifier.read(text).map(id -> new TagOrElementLocation(id, false)),
            TagOrElementLocation::decoratedId);

    private ExtraCodecs() {
    }

    public static Codec<Integer> intRange(int min, int max) {
        return intRangeWithMessage(min, max, value -> "Value must be within range [" + min + ";" + max + "]: " + value);
    }

    private static Codec<Integer> intRangeWithMessage(int min, int max, java.util.function.Function<Integer, String> message) {
        return Codec.INT.validate(value -> value >= min && value <= max
                ? DataResult.success(value)
                : DataResult.error(() -> message.apply(value)));
    }

    public static <T> Codec<List<T>> nonEmptyList(Codec<List<T>> codec) {
        return codec.validate(list -> list.isEmpty() ? DataResult.error(() -> "List must have contents") : DataResult.success(list));
    }

    /** A list written as a single element when it has exactly one, and read from either form. */
    public static <E> Codec<List<E>> compactListCodec(Codec<E> elementCodec) {
        return Codec.either(elementCodec.listOf(), elementCodec).xmap(
                either -> either.map(list -> list, List::of),
                list -> list.size() == 1 ? Either.right(list.getFirst()) : Either.left(list));
    }

    public record TagOrElementLocation(Identifier id, boolean tag) {
        public String decoratedId() {
            return tag ? "#" + id : id.toString();
        }

        @Override
        public String toString() {
            return decoratedId();
        }
    }
}
