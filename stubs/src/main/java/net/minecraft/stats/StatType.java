// Stand-in for the game's net.minecraft.stats.StatType (a kind of statistic over one registry).
package net.minecraft.stats;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public class StatType<T> implements Iterable<Stat<T>> {
    private final Registry<T> registry;
    private final Map<T, Stat<T>> map = new HashMap<>();

    public StatType(Registry<T> registry) {
        this.registry = registry;
    }

    public Registry<T> getRegistry() {
        return registry;
    }

    public boolean contains(T value) {
        return map.containsKey(value);
    }

    /** The one stat of this type for the value, made on first use. */
    public Stat<T> get(T value) {
        return map.computeIfAbsent(value, v -> new Stat<>(this, v));
    }

    @Override
    public Iterator<Stat<T>> iterator() {
        return map.values().iterator();
    }

    @Override
    public String toString() {
        Object key = BuiltInRegistries.STAT_TYPE.getKey(this);
        return key != null ? key.toString() : "stat_type";
    }
}
