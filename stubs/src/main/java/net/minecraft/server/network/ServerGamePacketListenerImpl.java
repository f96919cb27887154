// Stand-in for the game's net.minecraft.server.network.ServerGamePacketListenerImpl: records what the player receives.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.impl.networking.InProcessConnection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ServerboundClientCommandPacket;
import net.minecraft.network.protocol.game.ServerboundInteractPacket;
import net.minecraft.network.protocol.game.ServerboundPlayerLoadedPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;

public class ServerGamePacketListenerImpl {
    private final MinecraftServer server;
    public ServerPlayer player;
    private final List<Packet<?>> received = new ArrayList<>();
    private int aboveGroundTickCount;

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    /** Records the packet so the launcher can print what the player received. */
    public void send(Packet<?> packet) {
        received.add(packet);
    }

    /** Everything sent to this player since the last call, oldest first. */
    public List<Packet<?>> takeReceived() {
        List<Packet<?>> packets = List.copyOf(received);
        received.clear();
        return packets;
    }

    /** Closes the player's connection; the connection takes the player out of the player list. */
    public void disconnect(Component reason) {
        InProcessConnection.of(player).ifPresentOrElse(connection -> connection.disconnect(reason),
                () -> server.getPlayerList().remove(player));
    }

    public void handleClientCommand(ServerboundClientCommandPacket packet) {
        if (packet.action() == ServerboundClientCommandPacket.Action.PERFORM_RESPAWN && !player.isAlive()) {
            server.getPlayerList().respawn(player, false);
        }
    }

    public void handleAcceptPlayerLoad(ServerboundPlayerLoadedPacket packet) {
    }

    /** An interaction with an entity: Fabric's callback first, then the entity's own interaction. */
    public void handleInteract(ServerboundInteractPacket packet) {
        Entity target = player.level().getEntity(packet.entityId());
        if (target == null) {
            return;
        }
        InteractionResult result = UseEntityCallback.EVENT.invoker()
                .interact(player, player.level(), packet.hand(), target, null);
        if (result == InteractionResult.PASS) {
            player.interactOn(target, packet.hand());
        }
    }

    public void resetFlyingTicks() {
        aboveGroundTickCount = 0;
    }

    /** The game's per-tick check of the player (its floating kick); the stand-in has none. */
    protected boolean tickPlayer() {
        return false;
    }
}
