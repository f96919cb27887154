// Working replacement for DataFixerUpper's built-in codec implementations (lists, maps, fields, either, dispatch).
package com.mojang.serialization;

import com.mojang.datafixers.util.Either;
import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Decodes and encodes lists, maps, either-values, lazily built codecs, named fields and
 * type-dispatched records. The list and map codecs keep decoding after an element fails. They
 * gather each failure under its index or key into one message joined by "; ", and the error still
 * carries the values that did read. The field, optional-field and dispatch codecs read and write
 * single named entries of a map and prefix their errors with that name. In DataFixerUpper these
 * codecs are separate public classes, not members of one package-private holder.
 */
final class Codecs {
    private static final int MAX_SHOWN = 240;

    private Codecs() {
    }

    /** Shortens a value printed into an error message. */
    static String shorten(String text) {
        return text.length() <= MAX_SHOWN ? text : text.substring(0, MAX_SHOWN) + "...";
    }

    @SuppressWarnings("unchecked")
    static <R> DataResult<R> widen(DataResult<? extends R> result) {
        return (DataResult<R>) result;
    }

    static String join(List<String> errors) {
        return String.join("; ", errors);
    }

    static <N extends Number> PrimitiveCodec<N> number(String name, Function<Number, N> convert) {
        return new PrimitiveCodec<>() {
            @Override
            public <T> DataResult<N> read(DynamicOps<T> ops, T input) {
                return ops.getNumberValue(input).map(convert);
            }

            @Override
            public <T> T write(DynamicOps<T> ops, N value) {
                return ops.createNumeric(value);
            }

            @Override
            public String toString() {
                return name;
            }
        };
    }

    static <N extends Number & Comparable<N>> Function<N, DataResult<N>> checkRange(N min, N max) {
        return value -> value.compareTo(min) >= 0 && value.compareTo(max) <= 0
            ? DataResult.success(value)
            : DataResult.error(() -> "Value " + value + " is outside the range [" + min + ", " + max + "]");
    }

    static <E> Function<List<E>, DataResult<List<E>>> checkSize(int min, int max) {
        return list -> {
            if (list.size() >= min && list.size() <= max) {
                return DataResult.success(list);
            }
            String wanted = max == Integer.MAX_VALUE ? "at least " + min : min == max ? "exactly " + min : "between " + min + " and " + max;
            return DataResult.error(() -> "The list has " + list.size() + " elements, it needs " + wanted, list);
        };
    }

    static <A> MapCodec<A> withDefault(MapCodec<Optional<A>> optional, A defaultValue) {
        return optional.xmap(o -> o.orElse(defaultValue),
            a -> Objects.equals(a, defaultValue) ? Optional.empty() : Optional.of(a));
    }

    static final class ListCodec<E> implements Codec<List<E>> {
        private final Codec<E> elementCodec;

        ListCodec(Codec<E> elementCodec) {
            this.elementCodec = elementCodec;
        }

        @Override
        public <T> DataResult<Pair<List<E>, T>> decode(DynamicOps<T> ops, T input) {
            return ops.getList(input).flatMap(elements -> {
                List<E> values = new ArrayList<>();
                List<String> errors = new ArrayList<>();
                for (int i = 0; i < elements.size(); i++) {
                    int index = i;
                    elementCodec.parse(ops, elements.get(i))
                        .ifSuccess(values::add)
                        .ifError(error -> errors.add("[" + index + "]: " + error.message()));
                }
                Pair<List<E>, T> result = Pair.of(Collections.unmodifiableList(values), ops.empty());
                return errors.isEmpty() ? DataResult.success(result) : DataResult.error(() -> join(errors), result);
            });
        }

        @Override
        public <T> DataResult<T> encode(List<E> input, DynamicOps<T> ops, T prefix) {
            List<T> values = new ArrayList<>();
            List<String> errors = new ArrayList<>();
            for (int i = 0; i < input.size(); i++) {
                int index = i;
                elementCodec.encodeStart(ops, input.get(i))
                    .ifSuccess(values::add)
                    .ifError(error -> errors.add("[" + index + "]: " + error.message()));
            }
            DataResult<T> result = prefix == null || prefix.equals(ops.empty())
                ? DataResult.success(ops.createList(values.stream()))
                : mergeAll(ops, prefix, values);
            return errors.isEmpty() ? result : DataResult.error(() -> join(errors), result.resultOrPartial().orElse(prefix));
        }

        private static <T> DataResult<T> mergeAll(DynamicOps<T> ops, T prefix, List<T> values) {
            DataResult<T> result = DataResult.success(prefix);
            for (T value : values) {
                result = result.flatMap(list -> ops.mergeToList(list, value));
            }
            return result;
        }

        @Override
        public String toString() {
            return "List[" + elementCodec + "]";
        }
    }

    static final class UnboundedMapCodec<K, V> implements Codec<Map<K, V>> {
        private final Codec<K> keyCodec;
        private final Codec<V> elementCodec;

        UnboundedMapCodec(Codec<K> keyCodec, Codec<V> elementCodec) {
            this.keyCodec = keyCodec;
            this.elementCodec = elementCodec;
        }

        @Override
        public <T> DataResult<Pair<Map<K, V>, T>> decode(DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(map -> {
                Map<K, V> values = new LinkedHashMap<>();
                List<String> errors = new ArrayList<>();
                map.entries().forEach(entry -> {
                    DataResult<K> key = keyCodec.parse(ops, entry.getFirst());
                    DataResult<V> value = elementCodec.parse(ops, entry.getSecond());
                    key.apply2(Pair::of, value)
                        .ifSuccess(pair -> values.put(pair.getFirst(), pair.getSecond()))
                        .ifError(error -> errors.add(shorten(ops.getStringValue(entry.getFirst()).result()
                            .orElseGet(() -> String.valueOf(entry.getFirst()))) + ": " + error.message()));
                });
                Pair<Map<K, V>, T> result = Pair.of(Collections.unmodifiableMap(values), input);
                return errors.isEmpty() ? DataResult.success(result) : DataResult.error(() -> join(errors), result);
            });
        }

        @Override
        public <T> DataResult<T> encode(Map<K, V> input, DynamicOps<T> ops, T prefix) {
            RecordBuilder<T> builder = ops.mapBuilder();
            input.forEach((key, value) -> builder.add(keyCodec.encodeStart(ops, key),
                elementCodec.encodeStart(ops, value).mapError(error -> key + ": " + error)));
            return builder.build(prefix);
        }

        @Override
        public String toString() {
            return "Map[" + keyCodec + " -> " + elementCodec + "]";
        }
    }

    static final class EitherCodec<F, S> implements Codec<Either<F, S>> {
        private final Codec<F> first;
        private final Codec<S> second;

        EitherCodec(Codec<F> first, Codec<S> second) {
            this.first = first;
            this.second = second;
        }

        @Override
        public <T> DataResult<Pair<Either<F, S>, T>> decode(DynamicOps<T> ops, T input) {
            DataResult<Pair<Either<F, S>, T>> left =
                first.decode(ops, input).map(p -> p.mapFirst(Either::<F, S>left));
            if (left.isSuccess()) {
                return left;
            }
            DataResult<Pair<Either<F, S>, T>> right =
                second.decode(ops, input).map(p -> p.mapFirst(Either::<F, S>right));
            if (right.isSuccess()) {
                return right;
            }
            // When both sides fail, this error carries no partial value. DataFixerUpper's
            // EitherCodec instead first returns the first side's error if it holds a partial
            // result, then the second side's, and only then builds a combined message.
            return DataResult.error(() -> "Fits neither form. First: " + left.error().orElseThrow().message()
                + "; second: " + right.error().orElseThrow().message());
        }

        @Override
        public <T> DataResult<T> encode(Either<F, S> input, DynamicOps<T> ops, T prefix) {
            return input.map(f -> first.encode(f, ops, prefix), s -> second.encode(s, ops, prefix));
        }

        @Override
        public String toString() {
            return "Either[" + first + ", " + second + "]";
        }
    }

    static final class LazyCodec<A> implements Codec<A> {
        private final Supplier<Codec<A>> supplier;
        private volatile Codec<A> codec;

        LazyCodec(Supplier<Codec<A>> supplier) {
            this.supplier = supplier;
        }

        private Codec<A> codec() {
            Codec<A> current = codec;
            if (current == null) {
                current = Objects.requireNonNull(supplier.get(), "lazy codec");
                codec = current;
            }
            return current;
        }

        @Override
        public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
            return codec().decode(ops, input);
        }

        @Override
        public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
            return codec().encode(input, ops, prefix);
        }

        @Override
        public String toString() {
            return "Lazy";
        }
    }

    static final class FieldCodec<A> extends MapCodec<A> {
        private final String name;
        private final Codec<A> codec;

        FieldCodec(String name, Codec<A> codec) {
            this.name = name;
            this.codec = codec;
        }

        @Override
        public <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input) {
            T value = input.get(name);
            if (value == null) {
                return DataResult.error(() -> "Missing field \"" + name + "\" in " + input);
            }
            return codec.parse(ops, value).mapError(error -> name + ": " + error);
        }

        @Override
        public <T> RecordBuilder<T> encode(A input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
            return prefix.add(name, codec.encodeStart(ops, input).mapError(error -> name + ": " + error));
        }

        @Override
        public String toString() {
            return "Field[" + name + ": " + codec + "]";
        }
    }

    static final class OptionalFieldCodec<A> extends MapCodec<Optional<A>> {
        private final String name;
        private final Codec<A> codec;

        OptionalFieldCodec(String name, Codec<A> codec) {
            this.name = name;
            this.codec = codec;
        }

        @Override
        public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, MapLike<T> input) {
            T value = input.get(name);
            if (value == null) {
                return DataResult.success(Optional.empty());
            }
            return codec.parse(ops, value).map(Optional::of).mapError(error -> name + ": " + error);
        }

        @Override
        public <T> RecordBuilder<T> encode(Optional<A> input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
            if (input.isEmpty()) {
                return prefix;
            }
            return prefix.add(name, codec.encodeStart(ops, input.get()).mapError(error -> name + ": " + error));
        }

        @Override
        public String toString() {
            return "OptionalField[" + name + ": " + codec + "]";
        }
    }

    static final class DispatchCodec<K, V> extends MapCodec<V> {
        private final String typeKey;
        private final Codec<K> keyCodec;
        private final Function<? super V, ? extends K> type;
        private final Function<? super K, ? extends MapCodec<? extends V>> codec;

        DispatchCodec(String typeKey, Codec<K> keyCodec, Function<? super V, ? extends K> type,
                      Function<? super K, ? extends MapCodec<? extends V>> codec) {
            this.typeKey = typeKey;
            this.keyCodec = keyCodec;
            this.type = type;
            this.codec = codec;
        }

        @Override
        public <T> DataResult<V> decode(DynamicOps<T> ops, MapLike<T> input) {
            T key = input.get(typeKey);
            if (key == null) {
                return DataResult.error(() -> "Missing the type field \"" + typeKey + "\" in " + input);
            }
            return keyCodec.parse(ops, key)
                .mapError(error -> typeKey + ": " + error)
                .flatMap(k -> {
                    MapCodec<? extends V> valueCodec = codec.apply(k);
                    if (valueCodec == null) {
                        return DataResult.error(() -> typeKey + ": no codec for " + k);
                    }
                    return widen(valueCodec.decode(ops, input));
                });
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> RecordBuilder<T> encode(V input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
            K k = type.apply(input);
            MapCodec<V> valueCodec = (MapCodec<V>) codec.apply(k);
            if (valueCodec == null) {
                return prefix.withErrorsFrom(DataResult.error(() -> typeKey + ": no codec for " + k));
            }
            prefix.add(typeKey, keyCodec.encodeStart(ops, k).mapError(error -> typeKey + ": " + error));
            return valueCodec.encode(input, ops, prefix);
        }

        @Override
        public String toString() {
            return "Dispatch[" + typeKey + ": " + keyCodec + "]";
        }
    }
}
