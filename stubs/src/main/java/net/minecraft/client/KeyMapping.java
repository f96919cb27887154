// Stand-in for the game's net.minecraft.client.KeyMapping (bound key and queued presses, no input polling).
package net.minecraft.client;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.resources.Identifier;

public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();

    private final String name;
    private final Category category;
    private final int key;
    private int clickCount;

    public KeyMapping(String name, int keyCode, Category category) {
        this.name = name;
        this.key = keyCode;
        this.category = category;
        ALL.put(name, this);
    }

    /** Every key mapping made so far, by name, for the launcher. */
    public static Collection<KeyMapping> all() {
        return Collections.unmodifiableCollection(ALL.values());
    }

    /** A press of {@code keyCode}: queues a click on every mapping bound to it. */
    public static void click(int keyCode) {
        for (KeyMapping mapping : ALL.values()) {
            if (!mapping.isUnbound() && mapping.key == keyCode) {
                mapping.clickCount++;
            }
        }
    }

    /** Queues one click on this mapping, as if its key were pressed. */
    public void click() {
        clickCount++;
    }

    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public boolean isUnbound() {
        return key == InputConstants.UNKNOWN.getValue();
    }

    public boolean matches(KeyEvent event) {
        return !isUnbound() && event.key() == key;
    }

    public String getName() {
        return name;
    }

    public int getKey() {
        return key;
    }

    public record Category(Identifier id) {
        public static Category register(Identifier id) {
            return new Category(id);
        }
    }
}
