// Stand-in for Fabric API's ServerConfigurationConnectionEvents (a client enters configuration).
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerConfigurationPacketListenerImpl;

public final class ServerConfigurationConnectionEvents {
    private ServerConfigurationConnectionEvents() {
    }

    /** Listeners add configuration tasks here; the join waits until every task completes. */
    public static final Event<Configure> CONFIGURE = EventFactory.createArrayBacked(Configure.class,
            listeners -> (handler, server) -> {
                for (Configure listener : listeners) {
                    listener.onSendConfiguration(handler, server);
                }
            });

    @FunctionalInterface
    public interface Configure {
        void onSendConfiguration(ServerConfigurationPacketListenerImpl handler, MinecraftServer server);
    }
}
