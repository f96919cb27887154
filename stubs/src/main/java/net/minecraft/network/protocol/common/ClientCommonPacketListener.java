// Stand-in for the game's net.minecraft.network.protocol.common.ClientCommonPacketListener (the client's handler in any phase).
package net.minecraft.network.protocol.common;

import net.minecraft.network.PacketListener;

public interface ClientCommonPacketListener extends PacketListener {
}
