// Stand-in for the game's net.minecraft.network.protocol.game.ServerGamePacketListener (the server's play handler).
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

public interface ServerGamePacketListener extends PacketListener {
}
