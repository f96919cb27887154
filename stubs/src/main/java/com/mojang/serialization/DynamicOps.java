// Working replacement for DataFixerUpper's com.mojang.serialization.DynamicOps (how to read and build one data format).
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public interface DynamicOps<T> {
    T empty();

    T createNumeric(Number value);

    T createBoolean(boolean value);

    T createString(String value);

    T createList(Stream<T> values);

    T createMap(Stream<Pair<T, T>> entries);

    DataResult<Number> getNumberValue(T input);

    DataResult<Boolean> getBooleanValue(T input);

    DataResult<String> getStringValue(T input);

    DataResult<Stream<T>> getStream(T input);

    /** The entries of a map; an entry whose value is absent (such as a JSON null) is left out. */
    DataResult<Stream<Pair<T, T>>> getMapValues(T input);

    /** Adds one value to a list, or starts a list when {@code list} is empty. */
    DataResult<T> mergeToList(T list, T value);

    /** Adds one entry to a map, or starts a map when {@code map} is empty. */
    DataResult<T> mergeToMap(T map, T key, T value);

    default T createMap(Map<T, T> map) {
        return createMap(map.entrySet().stream().map(e -> Pair.of(e.getKey(), e.getValue())));
    }

    default T emptyMap() {
        return createMap(Stream.empty());
    }

    default DataResult<MapLike<T>> getMap(T input) {
        return getMapValues(input).map(entries -> {
            Map<T, T> map = new LinkedHashMap<>();
            entries.forEach(e -> map.put(e.getFirst(), e.getSecond()));
            return MapLike.forMap(map, this);
        });
    }

    default DataResult<List<T>> getList(T input) {
        return getStream(input).map(Stream::toList);
    }

    default DataResult<T> mergeToMap(T map, Map<T, T> entries) {
        DataResult<T> result = DataResult.success(map);
        for (Map.Entry<T, T> entry : entries.entrySet()) {
            result = result.flatMap(m -> mergeToMap(m, entry.getKey(), entry.getValue()));
        }
        return result;
    }

    /** Puts a plain value where a codec was asked to merge it into {@code prefix}; only an empty prefix takes it. */
    default DataResult<T> mergeToPrimitive(T prefix, T value) {
        if (prefix == null || prefix.equals(empty())) {
            return DataResult.success(value);
        }
        return DataResult.error(() -> "Can't write the value " + value + " into " + prefix, value);
    }

    default RecordBuilder<T> mapBuilder() {
        return new RecordBuilder.MapBuilder<>(this);
    }

    /** Rebuilds {@code input} in another format: maps, lists, booleans, numbers and strings are kept. */
    default <U> U convertTo(DynamicOps<U> outOps, T input) {
        if (input == null || input.equals(empty())) {
            return outOps.empty();
        }
        var map = getMapValues(input);
        if (map.isSuccess()) {
            return outOps.createMap(map.getOrThrow().map(e -> Pair.of(convertTo(outOps, e.getFirst()), convertTo(outOps, e.getSecond()))));
        }
        var list = getStream(input);
        if (list.isSuccess()) {
            return outOps.createList(list.getOrThrow().map(e -> convertTo(outOps, e)));
        }
        var bool = getBooleanValue(input);
        if (bool.isSuccess()) {
            return outOps.createBoolean(bool.getOrThrow());
        }
        var number = getNumberValue(input);
        if (number.isSuccess()) {
            return outOps.createNumeric(number.getOrThrow());
        }
        var string = getStringValue(input);
        if (string.isSuccess()) {
            return outOps.createString(string.getOrThrow());
        }
        return outOps.empty();
    }
}
