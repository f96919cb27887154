// Stand-in for the game's net.minecraft.client.input.KeyEvent.
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) {
    public KeyEvent(int key) {
        this(key, 0, 0);
    }
}
