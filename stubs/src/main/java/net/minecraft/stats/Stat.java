// Stand-in for the game's net.minecraft.stats.Stat (one statistic: a type and a value of its registry).
package net.minecraft.stats;

public class Stat<T> {
    private final StatType<T> type;
    private final T value;

    Stat(StatType<T> type, T value) {
        this.type = type;
        this.value = value;
    }

    public StatType<T> getType() {
        return type;
    }

    public T getValue() {
        return value;
    }

    public String getName() {
        return type.getRegistry().getKey(value) + "@" + type;
    }

    @Override
    public String toString() {
        return getName();
    }
}
