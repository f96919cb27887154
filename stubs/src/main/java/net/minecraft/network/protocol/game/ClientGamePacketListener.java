// Stand-in for the game's net.minecraft.network.protocol.game.ClientGamePacketListener (the client's play handler).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.common.ClientCommonPacketListener;

public interface ClientGamePacketListener extends ClientCommonPacketListener {
}
