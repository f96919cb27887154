// Stand-in for Fabric API's ServerPlayNetworking (play-phase payloads between the server and a client).
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.impl.networking.GlobalReceivers;
import net.fabricmc.fabric.impl.networking.InProcessConnection;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    private ServerPlayNetworking() {
    }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(
            CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return GlobalReceivers.SERVER_PLAY.register(type, handler);
    }

    /** True only if the player's client registered a play receiver for the type. */
    public static boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
        return InProcessConnection.of(player).map(connection -> connection.canSendToClient(type.id())).orElse(false);
    }

    /** Players without a connection (made by the server itself) receive nothing. */
    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        InProcessConnection.of(player).ifPresent(connection -> connection.sendToClient(payload));
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public interface Context {
        MinecraftServer server();

        ServerPlayer player();

        PacketSender responseSender();
    }
}
