// Stand-in for the game's net.minecraft.world.item.TridentItem (plain state, no mechanics).
package net.minecraft.world.item;

public class TridentItem extends Item {
    public TridentItem(Properties properties) {
        super(properties);
    }
}
