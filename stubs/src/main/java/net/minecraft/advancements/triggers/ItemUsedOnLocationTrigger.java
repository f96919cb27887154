// Stand-in for the game's net.minecraft.advancements.triggers.ItemUsedOnLocationTrigger (no criteria are evaluated).
package net.minecraft.advancements.triggers;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemInstance;

public class ItemUsedOnLocationTrigger {
    public void trigger(ServerPlayer player, BlockPos pos, ItemInstance item) {
    }
}
