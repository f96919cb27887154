// Stand-in for Fabric API's ServerConfigurationNetworking (configuration-phase payloads).
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.impl.networking.GlobalReceivers;
import net.fabricmc.fabric.impl.networking.InProcessConnection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerConfigurationPacketListenerImpl;

/**
 * This stub offers only receiver registration, canSend and packet creation; Fabric API's class
 * also has ways to unregister receivers and to send a payload straight to a configuring client.
 */
public final class ServerConfigurationNetworking {
    private ServerConfigurationNetworking() {
    }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(
            CustomPacketPayload.Type<T> type, ConfigurationPacketHandler<T> handler) {
        return GlobalReceivers.SERVER_CONFIGURATION.register(type, handler);
    }

    /** True only if the configuring client registered a configuration receiver for the type. */
    public static boolean canSend(ServerConfigurationPacketListenerImpl handler, CustomPacketPayload.Type<?> type) {
        return InProcessConnection.of(handler).map(connection -> connection.canSendToClient(type.id())).orElse(false);
    }

    public static Packet<?> createClientboundPacket(CustomPacketPayload payload) {
        return new ClientboundCustomPayloadPacket(payload);
    }

    @FunctionalInterface
    public interface ConfigurationPacketHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public interface Context {
        MinecraftServer server();

        ServerConfigurationPacketListenerImpl packetListener();

        PacketSender responseSender();
    }
}
