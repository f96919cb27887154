// Stand-in for the game's com.mojang.blaze3d.platform.Window: a fixed-size window, sizes only.
package com.mojang.blaze3d.platform;

public final class Window {
    private int width = 854;
    private int height = 480;
    private int guiScale = 2;

    public int getGuiScale() {
        return guiScale;
    }

    public int getGuiScaledWidth() {
        return (int) Math.ceil((double) width / guiScale);
    }

    public int getGuiScaledHeight() {
        return (int) Math.ceil((double) height / guiScale);
    }

    /** Set by the launcher to try other window sizes. */
    public void setSize(int width, int height, int guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
    }
}
