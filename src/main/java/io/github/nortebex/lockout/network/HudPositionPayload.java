/*
 * Carries a single HudCorner to the other side, encoded by HudCorner's own STREAM_CODEC.
 */
package io.github.nortebex.lockout.network;

import io.github.nortebex.lockout.LockoutMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Carries the chosen HUD corner. */
public record HudPositionPayload(HudCorner corner) implements CustomPacketPayload {

    public static final Type<HudPositionPayload> TYPE = new Type<>(LockoutMod.id("hud_position"));

    /**
     * Adds nothing around HudCorner.STREAM_CODEC, so the wire format is exactly what that codec
     * writes.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, HudPositionPayload> CODEC = StreamCodec.composite(
            HudCorner.STREAM_CODEC, HudPositionPayload::corner,
            HudPositionPayload::new
    );

    @Override
    public Type<HudPositionPayload> type() {
        return TYPE;
    }
}
