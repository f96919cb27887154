// Stand-in for the game's net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket (an entity's effect).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.effect.MobEffectInstance;

public record ClientboundUpdateMobEffectPacket(int entityId, MobEffectInstance effect, boolean blend)
        implements Packet<ClientGamePacketListener> {
}
