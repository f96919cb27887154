// Stand-in for the game's net.minecraft.network.protocol.game.ServerboundPlayerLoadedPacket (the client finished loading).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ServerboundPlayerLoadedPacket() implements Packet<ServerGamePacketListener> {
}
