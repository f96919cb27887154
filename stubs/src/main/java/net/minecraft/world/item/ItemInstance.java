// Stand-in for the game's net.minecraft.world.item.ItemInstance (plain state, no mechanics).
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;

public interface ItemInstance {
    Holder<Item> typeHolder();

    int count();

    default Item getItem() {
        return typeHolder().value();
    }

    default boolean is(Item item) {
        return getItem() == item;
    }

    default boolean is(HolderSet<Item> items) {
        return items.contains(typeHolder());
    }
}
