// Stand-in for the game's net.minecraft.network.VarLong (7-bit groups, low first, high bit = more).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public final class VarLong {
    private VarLong() {
    }

    public static long read(ByteBuf buffer) {
        long value = 0;
        for (int shift = 0; ; shift += 7) {
            // The game throws a plain RuntimeException here; catches of RuntimeException still
            // match this subclass.
            if (shift >= 70) {
                throw new IllegalStateException("VarLong too big");
            }
            byte b = buffer.readByte();
            value |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
    }

    public static ByteBuf write(ByteBuf buffer, long value) {
        while ((value & ~0x7FL) != 0) {
            buffer.writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buffer.writeByte((int) value);
        return buffer;
    }
}
