// Stand-in for the game's net.minecraft.network.codec.ByteBufCodecs (basic stream codecs over netty buffers).
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.IntFunction;
import java.util.function.ToIntFunction;
import net.minecraft.network.Utf8String;
import net.minecraft.network.VarInt;
import net.minecraft.network.VarLong;

public final class ByteBufCodecs {
    public static final int MAX_STRING_LENGTH = 32767;

    public static final StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    public static final StreamCodec<ByteBuf, Integer> VAR_INT =
            StreamCodec.of(VarInt::write, VarInt::read);
    public static final StreamCodec<ByteBuf, Long> VAR_LONG =
            StreamCodec.of(VarLong::write, VarLong::read);
    public static final StreamCodec<ByteBuf, String> STRING_UTF8 = stringUtf8(MAX_STRING_LENGTH);

    private ByteBufCodecs() {
    }

    public static StreamCodec<ByteBuf, String> stringUtf8(int maxLength) {
        return StreamCodec.of(
                (buffer, value) -> Utf8String.write(buffer, value, maxLength),
                buffer -> Utf8String.read(buffer, maxLength));
    }

    public static <T> StreamCodec<ByteBuf, T> idMapper(IntFunction<T> byId, ToIntFunction<T> toId) {
        return StreamCodec.of(
                (buffer, value) -> VarInt.write(buffer, toId.applyAsInt(value)),
                buffer -> byId.apply(VarInt.read(buffer)));
    }

    public static <B extends ByteBuf, V> StreamCodec<B, Optional<V>> optional(StreamCodec<? super B, V> codec) {
        return StreamCodec.of(
                (buffer, value) -> {
                    buffer.writeBoolean(value.isPresent());
                    value.ifPresent(v -> codec.encode(buffer, v));
                },
                buffer -> buffer.readBoolean() ? Optional.of(codec.decode(buffer)) : Optional.empty());
    }

    public static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        return list(Integer.MAX_VALUE);
    }

    public static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list(int maxSize) {
        return codec -> StreamCodec.of(
                (buffer, values) -> {
                    if (values.size() > maxSize) {
                        // The game throws netty's EncoderException when a list is over the limit,
                        // but this stub throws IllegalStateException, so code that catches the
                        // game's type will not catch this one.
                        throw new IllegalStateException("List too big (" + values.size() + " > " + maxSize + ")");
                    }
                    VarInt.write(buffer, values.size());
                    for (V value : values) {
                        codec.encode(buffer, value);
                    }
                },
                buffer -> {
                    int size = VarInt.read(buffer);
                    if (size > maxSize) {
                        // For a decoded count over maxSize the game throws netty's
                        // DecoderException, but this stub throws IllegalStateException.
                        throw new IllegalStateException(size + " elements exceeded max size of: " + maxSize);
                    }
                    List<V> values = new ArrayList<>(Math.min(size, 65536));
                    for (int i = 0; i < size; i++) {
                        values.add(codec.decode(buffer));
                    }
                    return values;
                });
    }
}
