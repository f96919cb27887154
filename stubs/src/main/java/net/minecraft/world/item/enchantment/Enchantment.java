// Stand-in for the game's net.minecraft.world.item.enchantment.Enchantment (plain state, no mechanics).
package net.minecraft.world.item.enchantment;

public final class Enchantment {
    private final int maxLevel;

    public Enchantment(int maxLevel) {
        this.maxLevel = maxLevel;
    }
}
