// Working replacement for DataFixerUpper's com.mojang.serialization.Decoder (reads a value from a data format).
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

public interface Decoder<A> {
    /** Reads a value; the pair's second part is what is left of the input (the input itself for whole values). */
    <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input);

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return decode(ops, input).map(pair -> pair.getFirst());
    }
}
