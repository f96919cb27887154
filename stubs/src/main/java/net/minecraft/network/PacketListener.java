// Stand-in for the game's net.minecraft.network.PacketListener (the side that handles packets).
package net.minecraft.network;

public interface PacketListener {
}
