// Stand-in for the game's per-colour item and block sets (Items.BED, Items.BANNER, Items.DYE ...), plain state.
package net.minecraft.world.item;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Function;

public final class ColorSet<T> {
    private final Map<DyeColor, T> values = new EnumMap<>(DyeColor.class);

    public ColorSet(Function<DyeColor, T> factory) {
        for (DyeColor color : DyeColor.VALUES) {
            this.values.put(color, factory.apply(color));
        }
    }

    public T get(DyeColor color) {
        return this.values.get(color);
    }

    public T white() {
        return get(DyeColor.WHITE);
    }

    public T red() {
        return get(DyeColor.RED);
    }
}
