// Stand-in for the game's net.minecraft.core.component.DataComponentPatch (components set or removed relative to an item's defaults).
package net.minecraft.core.component;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class DataComponentPatch {
    public static final DataComponentPatch EMPTY = new DataComponentPatch(Map.of());

    // Written as {"minecraft:id": value, "!minecraft:removed": {}}.
    public static final Codec<DataComponentPatch> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(DataComponentPatch input, DynamicOps<T> ops, T prefix) {
            Map<T, T> entries = new LinkedHashMap<>();
            for (Map.Entry<DataComponentType<?>, Optional<?>> entry : input.entrySet()) {
                if (entry.getValue().isPresent()) {
                    DataResult<T> value = encodeValue(entry.getKey(), entry.getValue().get(), ops);
                    if (value.error().isPresent()) {
                        return value;
                    }
                    entries.put(ops.createString(entry.getKey().toString()), value.getOrThrow());
                } else {
                    entries.put(ops.createString("!" + entry.getKey()), ops.emptyMap());
                }
            }
            return ops.mergeToMap(prefix, entries);
        }

        @Override
        public <T> DataResult<Pair<DataComponentPatch, T>> decode(DynamicOps<T> ops, T input) {
            return decodeEntries(ops, input, true).map(map -> Pair.of(new DataComponentPatch(map), ops.empty()));
        }
    };

    private final Map<DataComponentType<?>, Optional<?>> map;

    private DataComponentPatch(Map<DataComponentType<?>, Optional<?>> map) {
        this.map = map;
    }

    public static Builder builder() {
        return new Builder();
    }

    static <T> DataResult<Map<DataComponentType<?>, Optional<?>>> decodeEntries(DynamicOps<T> ops, T input,
                                                                                boolean allowRemoval) {
        DataResult<Stream<Pair<T, T>>> entries = ops.getMapValues(input);
        if (entries.error().isPresent()) {
            return DataResult.error(() -> "Not a map of components: " + input);
        }
        Map<DataComponentType<?>, Optional<?>> result = new LinkedHashMap<>();
        for (Pair<T, T> entry : entries.getOrThrow().toList()) {
            DataResult<String> key = ops.getStringValue(entry.getFirst());
            if (key.error().isPresent()) {
                return DataResult.error(() -> "Not a component id: " + entry.getFirst());
            }
            String name = key.getOrThrow();
            boolean removed = allowRemoval && name.startsWith("!");
            String idText = removed ? name.substring(1) : name;
            DataResult<Identifier> id = Identifier.read(idText);
            if (id.error().isPresent()) {
                return DataResult.error(() -> "Not a component id: " + idText);
            }
            DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(id.getOrThrow());
            if (type == null) {
                return DataResult.error(() -> "No component with type: '" + idText + "'");
            }
            // A removal key goes on before the persistence check below, so "!" with a transient
            // type decodes here; the game's patch key codec rejects a transient type whether or
            // not it is removed.
            if (removed) {
                result.put(type, Optional.empty());
                continue;
            }
            if (type.isTransient()) {
                return DataResult.error(() -> "'" + idText + "' is not a persistent component");
            }
            DataResult<?> value = type.codecOrThrow().parse(ops, entry.getSecond());
            if (value.error().isPresent()) {
                return DataResult.error(() -> "Invalid value for component " + idText + ": "
                        + value.error().get().message());
            }
            result.put(type, Optional.of(value.getOrThrow()));
        }
        return DataResult.success(Collections.unmodifiableMap(result));
    }

    @SuppressWarnings("unchecked")
    private static <T, V> DataResult<T> encodeValue(DataComponentType<V> type, Object value, DynamicOps<T> ops) {
        return type.codecOrThrow().encodeStart(ops, (V) value);
    }

    public Set<Map.Entry<DataComponentType<?>, Optional<?>>> entrySet() {
        return map.entrySet();
    }

    @SuppressWarnings("unchecked")
    public <T> Optional<? extends T> get(DataComponentType<? extends T> type) {
        return (Optional<? extends T>) map.get(type);
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    public int size() {
        return map.size();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DataComponentPatch other && map.equals(other.map);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }

    @Override
    public String toString() {
        return map.toString();
    }

    public static final class Builder {
        private final Map<DataComponentType<?>, Optional<?>> map = new LinkedHashMap<>();

        public <T> Builder set(DataComponentType<T> type, T value) {
            map.put(type, Optional.of(value));
            return this;
        }

        public <T> Builder remove(DataComponentType<T> type) {
            map.put(type, Optional.empty());
            return this;
        }

        public DataComponentPatch build() {
            return map.isEmpty() ? EMPTY : new DataComponentPatch(Collections.unmodifiableMap(new LinkedHashMap<>(map)));
        }
    }
}
