// Stand-in for the game's net.minecraft.world.item.enchantment.EnchantmentHelper (plain state, no mechanics).
package net.minecraft.world.item.enchantment;

import java.util.function.Consumer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;

public final class EnchantmentHelper {
    private EnchantmentHelper() {
    }

    /**
     * This stub always edits ENCHANTMENTS, while the game uses STORED_ENCHANTMENTS for enchanted
     * books.
     */
    public static ItemEnchantments updateEnchantments(ItemStack stack, Consumer<ItemEnchantments.Mutable> change) {
        ItemEnchantments.Mutable enchantments =
                new ItemEnchantments.Mutable(stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY));
        change.accept(enchantments);
        ItemEnchantments result = enchantments.toImmutable();
        stack.set(DataComponents.ENCHANTMENTS, result);
        return result;
    }
}
