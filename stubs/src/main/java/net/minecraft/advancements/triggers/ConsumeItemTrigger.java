// Stand-in for the game's net.minecraft.advancements.triggers.ConsumeItemTrigger (no criteria are evaluated).
package net.minecraft.advancements.triggers;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public class ConsumeItemTrigger {
    public void trigger(ServerPlayer player, ItemStack item) {
    }
}
