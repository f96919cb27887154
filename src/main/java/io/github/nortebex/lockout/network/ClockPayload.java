/*
 * Carries the game clock to clients: the seconds to show and whether the game has a time limit,
 * which BoardSync fills from the game's clock and broadcasts once a second and on join.
 */
package io.github.nortebex.lockout.network;

import io.github.nortebex.lockout.LockoutMod;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Small clock update, sent every second. */
public record ClockPayload(
        long seconds,
        boolean limit
) implements CustomPacketPayload {

    public static final Type<ClockPayload> TYPE = new Type<>(LockoutMod.id("clock"));

    /**
     * Seconds go as a VarLong, so small counts take only a few bytes, and the limit flag follows
     * as one boolean.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ClockPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_LONG, ClockPayload::seconds,
            ByteBufCodecs.BOOL, ClockPayload::limit,
            ClockPayload::new
    );

    @Override
    public Type<ClockPayload> type() {
        return TYPE;
    }
}
