// Stand-in for Fabric API's ClientConfigurationNetworking (configuration-phase payloads on the client side).
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.impl.networking.GlobalReceivers;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

public final class ClientConfigurationNetworking {
    private ClientConfigurationNetworking() {
    }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(
            CustomPacketPayload.Type<T> type, ConfigurationPayloadHandler<T> handler) {
        return GlobalReceivers.CLIENT_CONFIGURATION.register(type, handler);
    }

    /** Removes the receiver (the launcher swaps in a client answering another protocol); returns the old one. */
    public static @Nullable ConfigurationPayloadHandler<?> unregisterGlobalReceiver(Identifier id) {
        return (ConfigurationPayloadHandler<?>) GlobalReceivers.CLIENT_CONFIGURATION.unregister(id);
    }

    @FunctionalInterface
    public interface ConfigurationPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public interface Context {
        Minecraft client();

        PacketSender responseSender();
    }
}
