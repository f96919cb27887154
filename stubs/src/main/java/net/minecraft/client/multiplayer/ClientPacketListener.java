// Stand-in for the game's net.minecraft.client.multiplayer.ClientPacketListener (the client's side of a connection; no state needed).
package net.minecraft.client.multiplayer;

public class ClientPacketListener {
}
