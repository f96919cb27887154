// Stand-in for the game's net.minecraft.network.protocol.game.ServerboundClientCommandPacket (respawn or stats request).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ServerboundClientCommandPacket(Action action) implements Packet<ServerGamePacketListener> {
    public enum Action {
        PERFORM_RESPAWN
    }
}
