// Working replacement for DataFixerUpper's com.mojang.serialization.Codec (reads and writes values of one type).
package com.mojang.serialization;

import com.mojang.datafixers.util.Either;
import com.mojang.datafixers.util.Pair;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * This stub has only the BOOL, INT, LONG, FLOAT, DOUBLE and STRING primitive codecs;
 * DataFixerUpper also has BYTE, SHORT and buffer and stream codecs.
 */
public interface Codec<A> extends Encoder<A>, Decoder<A> {
    PrimitiveCodec<Boolean> BOOL = new PrimitiveCodec<>() {
        @Override
        public <T> DataResult<Boolean> read(DynamicOps<T> ops, T input) {
            return ops.getBooleanValue(input);
        }

        @Override
        public <T> T write(DynamicOps<T> ops, Boolean value) {
            return ops.createBoolean(value);
        }

        @Override
        public String toString() {
            return "Bool";
        }
    };

    PrimitiveCodec<Integer> INT = Codecs.number("Int", Number::intValue);
    PrimitiveCodec<Long> LONG = Codecs.number("Long", Number::longValue);
    PrimitiveCodec<Float> FLOAT = Codecs.number("Float", Number::floatValue);
    PrimitiveCodec<Double> DOUBLE = Codecs.number("Double", Number::doubleValue);

    PrimitiveCodec<String> STRING = new PrimitiveCodec<>() {
        @Override
        public <T> DataResult<String> read(DynamicOps<T> ops, T input) {
            return ops.getStringValue(input);
        }

        @Override
        public <T> T write(DynamicOps<T> ops, String value) {
            return ops.createString(value);
        }

        @Override
        public String toString() {
            return "String";
        }
    };

    static <A> Codec<A> of(Encoder<A> encoder, Decoder<A> decoder) {
        return of(encoder, decoder, "Codec[" + encoder + " " + decoder + "]");
    }

    static <A> Codec<A> of(Encoder<A> encoder, Decoder<A> decoder, String name) {
        return new Codec<>() {
            @Override
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                return decoder.decode(ops, input);
            }

            @Override
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                return encoder.encode(input, ops, prefix);
            }

            @Override
            public String toString() {
                return name;
            }
        };
    }

    static <E> Codec<List<E>> list(Codec<E> elementCodec) {
        return new Codecs.ListCodec<>(elementCodec);
    }

    /** A list whose size must be within {@code minSize} and {@code maxSize}, both included. */
    static <E> Codec<List<E>> list(Codec<E> elementCodec, int minSize, int maxSize) {
        return list(elementCodec).validate(Codecs.checkSize(minSize, maxSize));
    }

    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> elementCodec) {
        return new Codecs.UnboundedMapCodec<>(keyCodec, elementCodec);
    }

    static <F, S> Codec<Either<F, S>> either(Codec<F> first, Codec<S> second) {
        return new Codecs.EitherCodec<>(first, second);
    }

    static <A> Codec<A> lazyInitialized(Supplier<Codec<A>> supplier) {
        return new Codecs.LazyCodec<>(supplier);
    }

    static Codec<Integer> intRange(int min, int max) {
        return INT.validate(Codecs.checkRange(min, max));
    }

    default Codec<List<A>> listOf() {
        return list(this);
    }

    default Codec<List<A>> listOf(int minSize, int maxSize) {
        return list(this, minSize, maxSize);
    }

    default MapCodec<A> fieldOf(String name) {
        return new Codecs.FieldCodec<>(name, this);
    }

    /** An absent key reads as empty; a present key that fails to read is an error. Empty is not written. */
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return new Codecs.OptionalFieldCodec<>(name, this);
    }

    /** An absent key reads as {@code defaultValue}; a value equal to it is not written. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return Codecs.withDefault(optionalFieldOf(name), defaultValue);
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to,
                                      Function<? super S, ? extends A> from) {
        return flatXmap(to, s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to,
                                  Function<? super S, ? extends DataResult<? extends A>> from) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<Pair<S, T>> decode(DynamicOps<T> ops, T input) {
                return self.decode(ops, input).flatMap(pair -> Codecs.<S>widen(to.apply(pair.getFirst()))
                    .map(s -> Pair.of(s, pair.getSecond())));
            }

            @Override
            public <T> DataResult<T> encode(S input, DynamicOps<T> ops, T prefix) {
                return Codecs.<A>widen(from.apply(input)).flatMap(a -> self.encode(a, ops, prefix));
            }

            @Override
            public String toString() {
                // In this stub, codecs from xmap, comapFlatMap, flatXmap and validate all get a
                // [mapped] suffix in toString, while DataFixerUpper names them [xmapped],
                // [comapFlatMapped] or [flatXmapped].
                return self + "[mapped]";
            }
        };
    }

    /** Checks every value read and every value written; {@code checker} returns an error to reject one. */
    default Codec<A> validate(Function<A, DataResult<A>> checker) {
        return flatXmap(checker, checker);
    }

    /**
     * A codec for a map value whose {@code typeKey} entry, read with this codec, picks the map codec that
     * reads the other entries of the same map.
     */
    default <E> Codec<E> dispatch(String typeKey, Function<? super E, ? extends A> type,
                                  Function<? super A, ? extends MapCodec<? extends E>> codec) {
        return new Codecs.DispatchCodec<>(typeKey, this, type, codec).codec();
    }

    default <E> Codec<E> dispatch(Function<? super E, ? extends A> type,
                                  Function<? super A, ? extends MapCodec<? extends E>> codec) {
        return dispatch("type", type, codec);
    }
}
