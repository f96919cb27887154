// Stand-in for the game's net.minecraft.advancements.triggers.PlayerInteractTrigger (no criteria are evaluated).
package net.minecraft.advancements.triggers;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

public class PlayerInteractTrigger {
    public void trigger(ServerPlayer player, ItemStack item, Entity entity) {
    }
}
