// Stand-in for the game's com.mojang.blaze3d.platform.NativeImage: reads only a PNG's size, no pixels.
package com.mojang.blaze3d.platform;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class NativeImage implements AutoCloseable {
    private static final long PNG_SIGNATURE = 0x89504E470D0A1A0AL;

    private final int width;
    private final int height;

    public NativeImage(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Reads the PNG signature and its IHDR chunk, which holds the width and height. */
    public static NativeImage read(InputStream stream) throws IOException {
        DataInputStream in = new DataInputStream(stream);
        if (in.readLong() != PNG_SIGNATURE) {
            throw new IOException("Bad PNG Signature");
        }
        in.readInt(); // IHDR chunk length
        if (in.readInt() != 0x49484452) {
            throw new IOException("No IHDR chunk");
        }
        int width = in.readInt();
        int height = in.readInt();
        if (width <= 0 || height <= 0) {
            throw new IOException("Bad PNG size " + width + "x" + height);
        }
        return new NativeImage(width, height);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public void close() {
    }
}
