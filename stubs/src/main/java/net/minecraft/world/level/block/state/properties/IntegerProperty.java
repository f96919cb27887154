// Stand-in for the game's net.minecraft.world.level.block.state.properties.IntegerProperty (plain state, no mechanics).
package net.minecraft.world.level.block.state.properties;

import java.util.ArrayList;
import java.util.List;

public final class IntegerProperty extends Property<Integer> {
    private final List<Integer> values;

    private IntegerProperty(String name, int min, int max) {
        super(name, Integer.class);
        List<Integer> values = new ArrayList<>();
        for (int i = min; i <= max; i++) {
            values.add(i);
        }
        this.values = List.copyOf(values);
    }

    /**
     * The game throws on a negative min or on a max not above min; this accepts any range.
     */
    public static IntegerProperty create(String name, int min, int max) {
        return new IntegerProperty(name, min, max);
    }

    @Override
    public List<Integer> getPossibleValues() {
        return this.values;
    }

    @Override
    public String getName(Integer value) {
        return value.toString();
    }
}
