// Stand-in for the game's net.minecraft.world.item.MapItem (plain state, no mechanics).
package net.minecraft.world.item;

import net.minecraft.world.level.Level;

public class MapItem extends Item {
    public MapItem(Properties properties) {
        super(properties);
    }

    // A filled map of the given spot; the stand-in keeps no map data.
    public static ItemStack create(Level level, int x, int z, byte scale, boolean trackingPosition, boolean unlimitedTracking) {
        return new ItemStack(Items.FILLED_MAP);
    }
}
