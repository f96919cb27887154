// Stand-in for the game's net.minecraft.advancements.triggers.FishingRodHookedTrigger (no criteria are evaluated).
package net.minecraft.advancements.triggers;

import java.util.Collection;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;

public class FishingRodHookedTrigger {
    public void trigger(ServerPlayer player, ItemStack rod, FishingHook hook, Collection<ItemStack> items) {
    }
}
