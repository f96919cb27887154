// Stand-in for Fabric API's ClientPlayNetworking (play-phase payloads of the in-process client).
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.impl.networking.GlobalReceivers;
import net.fabricmc.fabric.impl.networking.InProcessConnection;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientPlayNetworking {
    private ClientPlayNetworking() {
    }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(
            CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return GlobalReceivers.CLIENT_PLAY.register(type, handler);
    }

    /** True only in play, when the server registered a play receiver for the type. */
    public static boolean canSend(CustomPacketPayload.Type<?> type) {
        return InProcessConnection.client()
                .filter(connection -> connection.state() == InProcessConnection.State.PLAY)
                .map(connection -> connection.canSendToServer(type.id()))
                .orElse(false);
    }

    public static void send(CustomPacketPayload payload) {
        InProcessConnection connection = InProcessConnection.client()
                .filter(open -> open.state() == InProcessConnection.State.PLAY)
                .orElseThrow(() -> new IllegalStateException("Cannot send packets when not in game!"));
        connection.sendToServer(payload);
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public interface Context {
        Minecraft client();

        PacketSender responseSender();
    }
}
