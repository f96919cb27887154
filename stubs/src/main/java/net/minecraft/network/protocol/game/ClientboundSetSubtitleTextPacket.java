// Stand-in for the game's net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket (sets the subtitle).
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

public record ClientboundSetSubtitleTextPacket(Component text) implements Packet<ClientGamePacketListener> {
}
