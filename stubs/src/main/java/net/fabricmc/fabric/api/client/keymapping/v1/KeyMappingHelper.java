// Stand-in for Fabric API's KeyMappingHelper (adds a mod's key mapping to the client's controls).
package net.fabricmc.fabric.api.client.keymapping.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
    private static final List<KeyMapping> REGISTERED = new ArrayList<>();

    private KeyMappingHelper() {
    }

    /**
     * Kept only here; Fabric also adds it to the client's key options.
     */
    public static synchronized KeyMapping registerKeyMapping(KeyMapping keyMapping) {
        for (KeyMapping existing : REGISTERED) {
            if (existing.getName().equals(keyMapping.getName())) {
                throw new IllegalArgumentException("A key mapping is already registered as " + keyMapping.getName());
            }
        }
        REGISTERED.add(keyMapping);
        return keyMapping;
    }
}
