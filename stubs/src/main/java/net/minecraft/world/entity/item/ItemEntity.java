// Stand-in for the game's net.minecraft.world.entity.item.ItemEntity (a dropped stack; no physics).
package net.minecraft.world.entity.item;

import net.minecraft.stats.Stats;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.EMPTY;
    private int pickupDelay;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        this(EntityTypes.ITEM, level);
        // Placed with no motion; the game's constructor gives the item a small random velocity.
        setPos(x, y, z);
        this.item = item;
    }

    public ItemStack getItem() {
        return item;
    }

    public void setItem(ItemStack item) {
        this.item = item;
    }

    public void setNoPickUpDelay() {
        pickupDelay = 0;
    }

    public void setDefaultPickUpDelay() {
        pickupDelay = 10;
    }

    /** Puts as much of the stack as fits into the player's inventory; gone once all is taken. */
    public void playerTouch(Player player) {
        if (isRemoved() || pickupDelay > 0) {
            return;
        }
        int before = item.getCount();
        ItemStack taken = item.copy();
        if (player.getInventory().add(item) || item.getCount() < before) {
            player.take(this, before - item.getCount());
            player.awardStat(Stats.ITEM_PICKED_UP.get(taken.getItem()), before - item.getCount());
            if (item.isEmpty()) {
                discard();
            }
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (pickupDelay > 0 && pickupDelay != 32767) {
            pickupDelay--;
        }
    }
}
