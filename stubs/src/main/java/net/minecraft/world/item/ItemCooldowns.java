// Stand-in for the game's net.minecraft.world.item.ItemCooldowns (plain state, no mechanics).
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

// Cooldowns count down in ticks; the owner calls tick() once per tick.
public class ItemCooldowns {
    private final Map<Item, Integer> remaining = new HashMap<>();

    public boolean isOnCooldown(ItemStack stack) {
        return this.remaining.getOrDefault(stack.getItem(), 0) > 0;
    }

    public void tick() {
        this.remaining.replaceAll((item, ticks) -> ticks - 1);
        this.remaining.values().removeIf(ticks -> ticks <= 0);
    }
}
