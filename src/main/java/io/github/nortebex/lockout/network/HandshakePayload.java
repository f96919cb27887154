/*
 * Carries a single protocol number, written as a VarInt, for a version handshake between client
 * and server.
 */
package io.github.nortebex.lockout.network;

import io.github.nortebex.lockout.LockoutMod;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Handshake carrying a protocol version. */
public record HandshakePayload(int protocol) implements CustomPacketPayload {

    public static final Type<HandshakePayload> TYPE = new Type<>(LockoutMod.id("handshake"));

    /**
     * Typed on FriendlyByteBuf rather than RegistryFriendlyByteBuf, so encoding needs no registry
     * access, unlike the other payloads in this package.
     */
    public static final StreamCodec<FriendlyByteBuf, HandshakePayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, HandshakePayload::protocol,
            HandshakePayload::new
    );

    @Override
    public Type<HandshakePayload> type() {
        return TYPE;
    }
}
