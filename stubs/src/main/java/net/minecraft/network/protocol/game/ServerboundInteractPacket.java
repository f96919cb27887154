// Stand-in for the game's net.minecraft.network.protocol.game.ServerboundInteractPacket (a player uses an entity).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.Vec3;

public record ServerboundInteractPacket(int entityId, InteractionHand hand, Vec3 location, boolean usingSecondaryAction)
        implements Packet<ServerGamePacketListener> {
}
