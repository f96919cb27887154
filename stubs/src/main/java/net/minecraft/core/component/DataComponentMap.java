// Stand-in for the game's net.minecraft.core.component.DataComponentMap (a set of component values).
package net.minecraft.core.component;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DataComponentMap implements Iterable<TypedDataComponent<?>> {
    public static final DataComponentMap EMPTY = new DataComponentMap(Map.of());

    public static final Codec<DataComponentMap> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(DataComponentMap input, DynamicOps<T> ops, T prefix) {
            Map<T, T> entries = new LinkedHashMap<>();
            for (TypedDataComponent<?> component : input) {
                DataResult<T> value = encodeValue(component, ops);
                if (value.error().isPresent()) {
                    return value;
                }
                entries.put(ops.createString(component.type().toString()), value.getOrThrow());
            }
            return ops.mergeToMap(prefix, entries);
        }

        @Override
        public <T> DataResult<Pair<DataComponentMap, T>> decode(DynamicOps<T> ops, T input) {
            return DataComponentPatch.decodeEntries(ops, input, false).map(patch -> {
                Builder builder = builder();
                patch.forEach((type, value) -> builder.setUnchecked(type, value.orElseThrow()));
                return Pair.of(builder.build(), ops.empty());
            });
        }
    };

    private final Map<DataComponentType<?>, Object> values;

    private DataComponentMap(Map<DataComponentType<?>, Object> values) {
        this.values = values;
    }

    public static Builder builder() {
        return new Builder();
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) values.get(type);
    }

    public boolean has(DataComponentType<?> type) {
        return values.containsKey(type);
    }

    public Set<DataComponentType<?>> keySet() {
        return Collections.unmodifiableSet(values.keySet());
    }

    public int size() {
        return values.size();
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Iterator<TypedDataComponent<?>> iterator() {
        List<TypedDataComponent<?>> list = new ArrayList<>();
        values.forEach((type, value) -> list.add(new TypedDataComponent(type, value)));
        return list.iterator();
    }

    @SuppressWarnings("unchecked")
    private static <T, V> DataResult<T> encodeValue(TypedDataComponent<V> component, DynamicOps<T> ops) {
        // A transient type throws IllegalStateException here instead of giving an error result;
        // the game's map codec turns a transient type into a DataResult error.
        return component.type().codecOrThrow().encodeStart(ops, component.value());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DataComponentMap other && values.equals(other.values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return values.toString();
    }

    public static final class Builder {
        private final Map<DataComponentType<?>, Object> values = new LinkedHashMap<>();

        public <T> Builder set(DataComponentType<T> type, T value) {
            return setUnchecked(type, value);
        }

        Builder setUnchecked(DataComponentType<?> type, Object value) {
            if (value == null) {
                values.remove(type);
            } else {
                values.put(type, value);
            }
            return this;
        }

        public DataComponentMap build() {
            return values.isEmpty() ? EMPTY : new DataComponentMap(Collections.unmodifiableMap(new LinkedHashMap<>(values)));
        }
    }
}
