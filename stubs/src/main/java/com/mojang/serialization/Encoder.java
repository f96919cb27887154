// Working replacement for DataFixerUpper's com.mojang.serialization.Encoder (writes a value into a data format).
package com.mojang.serialization;

public interface Encoder<A> {
    /** Writes {@code input}, merged into {@code prefix} (the format's empty value when there is nothing before it). */
    <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix);

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
        return encode(input, ops, ops.empty());
    }
}
