// Stand-in for Fabric API's global receiver registries (one per side and phase).
package net.fabricmc.fabric.impl.networking;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

public final class GlobalReceivers<H> {
    public static final GlobalReceivers<Object> SERVER_CONFIGURATION =
            new GlobalReceivers<>(PayloadTypeRegistryImpl.CONFIGURATION_C2S);
    public static final GlobalReceivers<Object> SERVER_PLAY = new GlobalReceivers<>(PayloadTypeRegistryImpl.PLAY_C2S);
    public static final GlobalReceivers<Object> CLIENT_CONFIGURATION =
            new GlobalReceivers<>(PayloadTypeRegistryImpl.CONFIGURATION_S2C);
    public static final GlobalReceivers<Object> CLIENT_PLAY = new GlobalReceivers<>(PayloadTypeRegistryImpl.PLAY_S2C);

    private final PayloadTypeRegistryImpl<?> payloadTypes;
    private final Map<Identifier, H> handlers = new ConcurrentHashMap<>();

    private GlobalReceivers(PayloadTypeRegistryImpl<?> payloadTypes) {
        this.payloadTypes = payloadTypes;
    }

    /** False if a receiver is already registered for the type, like the real API. */
    public boolean register(CustomPacketPayload.Type<?> type, H handler) {
        if (!payloadTypes.contains(type.id())) {
            throw new IllegalArgumentException("Cannot register a receiver for " + type.id()
                    + ": no payload type is registered for " + payloadTypes.name());
        }
        return handlers.putIfAbsent(type.id(), handler) == null;
    }

    public @Nullable H unregister(Identifier id) {
        return handlers.remove(id);
    }

    public @Nullable H get(Identifier id) {
        return handlers.get(id);
    }

    public boolean contains(Identifier id) {
        return handlers.containsKey(id);
    }
}
