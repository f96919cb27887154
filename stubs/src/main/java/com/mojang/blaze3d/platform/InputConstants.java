// Stand-in for the game's com.mojang.blaze3d.platform.InputConstants (key constants only).
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int KEY_B = 66;
    public static final int KEY_ESCAPE = 256;
    public static final Key UNKNOWN = new Key(-1);

    private InputConstants() {
    }

    /**
     * The game's Key also carries an input type; this stub's Key holds only a code.
     */
    public static final class Key {
        private final int value;

        public Key(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
