// Stand-in for the game's net.minecraft.network.protocol.Packet (a message sent over a connection; plain data here).
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

public interface Packet<T extends PacketListener> {
}
