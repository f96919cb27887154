// Stand-in for the game's net.minecraft.network.FriendlyByteBuf (a netty buffer with the game's helpers).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.WrappedByteBuf;

/**
 * Extends netty's WrappedByteBuf; the game's class extends ByteBuf itself.
 */
public class FriendlyByteBuf extends WrappedByteBuf {
    public FriendlyByteBuf(ByteBuf source) {
        super(source);
    }

    public ByteBuf source() {
        return buf;
    }

    public String readUtf() {
        return Utf8String.read(this, 32767);
    }

    public String readUtf(int maxLength) {
        return Utf8String.read(this, maxLength);
    }

    public FriendlyByteBuf writeUtf(String text) {
        Utf8String.write(this, text, 32767);
        return this;
    }

    public FriendlyByteBuf writeUtf(String text, int maxLength) {
        Utf8String.write(this, text, maxLength);
        return this;
    }
}
