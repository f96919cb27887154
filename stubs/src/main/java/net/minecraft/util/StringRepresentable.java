// Stand-in for the game's net.minecraft.util.StringRepresentable (enums written by their serialized name).
package net.minecraft.util;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.Arrays;
import java.util.function.Supplier;
import java.util.stream.Collectors;

public interface StringRepresentable {
    String getSerializedName();

    static <E extends Enum<E> & StringRepresentable> Codec<E> fromEnum(Supplier<E[]> values) {
        E[] constants = values.get();
        // This reads and writes names only; the game's enum codec also accepts ordinals in
        // compressed formats.
        return Codec.STRING.comapFlatMap(name -> {
            for (E constant : constants) {
                if (constant.getSerializedName().equals(name)) {
                    return DataResult.success(constant);
                }
            }
            return DataResult.error(() -> "Unknown element name: " + name + " (expected one of "
                    + Arrays.stream(constants).map(StringRepresentable::getSerializedName).collect(Collectors.joining(", ")) + ")");
        }, StringRepresentable::getSerializedName);
    }
}
