// Stand-in for the game's net.minecraft.advancements.triggers.SummonedEntityTrigger (no criteria are evaluated).
package net.minecraft.advancements.triggers;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class SummonedEntityTrigger {
    public void trigger(ServerPlayer player, Entity entity) {
    }
}
