// Stand-in for the game's net.minecraft.world.level.ItemLike (plain state, no mechanics).
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item asItem();
}
