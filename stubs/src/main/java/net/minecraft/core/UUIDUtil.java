// Stand-in for the game's net.minecraft.core.UUIDUtil (UUID codecs).
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import io.netty.buffer.ByteBuf;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.IntStream;
import net.minecraft.network.codec.StreamCodec;

public final class UUIDUtil {
    public static final Codec<UUID> STRING_CODEC = Codec.STRING.comapFlatMap(UUIDUtil::read, UUID::toString);

    // The game writes a UUID as four ints; it reads that form and the string form.
    public static final Codec<UUID> CODEC = Codec.either(Codec.INT.listOf(), Codec.STRING).comapFlatMap(
            either -> either.map(UUIDUtil::fromInts, UUIDUtil::read),
            uuid -> com.mojang.datafixers.util.Either.left(toInts(uuid)));

    /**
     * This stub collects the set in a LinkedHashSet, so it keeps the list's order; the game's
     * CODEC_SET builds a plain HashSet.
     */
    public static final Codec<Set<UUID>> CODEC_SET = CODEC.listOf().xmap(LinkedHashSet::new, List::copyOf);

    public static final StreamCodec<ByteBuf, UUID> STREAM_CODEC = StreamCodec.of(
            (buf, uuid) -> {
                buf.writeLong(uuid.getMostSignificantBits());
                buf.writeLong(uuid.getLeastSignificantBits());
            },
            buf -> new UUID(buf.readLong(), buf.readLong()));

    private UUIDUtil() {
    }

    private static DataResult<UUID> read(String text) {
        try {
            return DataResult.success(UUID.fromString(text));
        } catch (IllegalArgumentException e) {
            return DataResult.error(() -> "Invalid UUID " + text + ": " + e.getMessage());
        }
    }

    private static DataResult<UUID> fromInts(List<Integer> ints) {
        if (ints.size() != 4) {
            return DataResult.error(() -> "Input is not a list of 4 ints");
        }
        long most = ((long) ints.get(0) << 32) | (ints.get(1) & 0xFFFFFFFFL);
        long least = ((long) ints.get(2) << 32) | (ints.get(3) & 0xFFFFFFFFL);
        return DataResult.success(new UUID(most, least));
    }

    private static List<Integer> toInts(UUID uuid) {
        long most = uuid.getMostSignificantBits();
        long least = uuid.getLeastSignificantBits();
        return IntStream.of((int) (most >> 32), (int) most, (int) (least >> 32), (int) least).boxed().toList();
    }
}
