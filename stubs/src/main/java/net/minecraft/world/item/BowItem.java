// Stand-in for the game's net.minecraft.world.item.BowItem (plain state, no mechanics).
package net.minecraft.world.item;

public class BowItem extends Item {
    public BowItem(Properties properties) {
        super(properties);
    }
}
