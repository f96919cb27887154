// Working replacement for DataFixerUpper's com.mojang.serialization.RecordBuilder (collects the entries of a map being written).
package com.mojang.serialization;

import java.util.LinkedHashMap;
import java.util.Map;

public interface RecordBuilder<T> {
    DynamicOps<T> ops();

    RecordBuilder<T> add(T key, T value);

    RecordBuilder<T> add(DataResult<T> key, DataResult<T> value);

    /** Keeps the error of {@code result}, if any, so that {@link #build} fails with it. */
    RecordBuilder<T> withErrorsFrom(DataResult<?> result);

    DataResult<T> build(T prefix);

    default RecordBuilder<T> add(String key, T value) {
        return add(ops().createString(key), value);
    }

    default RecordBuilder<T> add(String key, DataResult<T> value) {
        return add(DataResult.success(ops().createString(key)), value);
    }

    final class MapBuilder<T> implements RecordBuilder<T> {
        private final DynamicOps<T> ops;
        private final Map<T, T> entries = new LinkedHashMap<>();
        private DataResult<?> errors = DataResult.success(Boolean.TRUE);

        public MapBuilder(DynamicOps<T> ops) {
            this.ops = ops;
        }

        @Override
        public DynamicOps<T> ops() {
            return ops;
        }

        @Override
        public RecordBuilder<T> add(T key, T value) {
            entries.put(key, value);
            return this;
        }

        @Override
        public RecordBuilder<T> add(DataResult<T> key, DataResult<T> value) {
            key.resultOrPartial().ifPresent(k -> value.resultOrPartial().ifPresent(v -> entries.put(k, v)));
            withErrorsFrom(key);
            return withErrorsFrom(value);
        }

        @Override
        public RecordBuilder<T> withErrorsFrom(DataResult<?> result) {
            errors = errors.apply2((a, b) -> a, result);
            return this;
        }

        /**
         * Entries and errors stay in this builder after build, so a second call sees them again;
         * DataFixerUpper's MapBuilder starts afresh after each build.
         */
        @Override
        public DataResult<T> build(T prefix) {
            T start = prefix == null || prefix.equals(ops.empty()) ? ops.emptyMap() : prefix;
            DataResult<T> built = ops.mergeToMap(start, entries);
            if (errors instanceof DataResult.Error<?> error) {
                return DataResult.error(() -> error.message(), built.resultOrPartial().orElse(start));
            }
            return built;
        }
    }
}
