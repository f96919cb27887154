// Stand-in for the game's net.minecraft.network.VarInt (7-bit groups, low first, high bit = more).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public final class VarInt {
    private VarInt() {
    }

    public static int read(ByteBuf buffer) {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            // The game throws a plain RuntimeException here; catches of RuntimeException still
            // match this subclass.
            if (shift >= 35) {
                throw new IllegalStateException("VarInt too big");
            }
            byte b = buffer.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
    }

    public static ByteBuf write(ByteBuf buffer, int value) {
        while ((value & ~0x7F) != 0) {
            buffer.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buffer.writeByte(value);
        return buffer;
    }
}
