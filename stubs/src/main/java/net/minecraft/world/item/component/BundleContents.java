// Stand-in for the game's net.minecraft.world.item.component.BundleContents (plain state, no mechanics).
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.List;
import net.minecraft.world.item.ItemStack;
import org.apache.commons.lang3.math.Fraction;

public record BundleContents(List<ItemStack> items) {
    public static final BundleContents EMPTY = new BundleContents(List.of());
    public static final Codec<BundleContents> CODEC = ItemStack.CODEC.listOf().xmap(BundleContents::new, BundleContents::items);

    public BundleContents {
        items = List.copyOf(items);
    }

    /**
     * Accepts any non-empty stack, while the game also rejects items that cannot fit inside
     * container items, such as shulker boxes.
     */
    public static boolean canItemBeInBundle(ItemStack stack) {
        return !stack.isEmpty();
    }

    // Each stack takes count / max stack size of the bundle; a full bundle weighs one.
    public DataResult<Fraction> weight() {
        Fraction total = Fraction.ZERO;
        for (ItemStack stack : this.items) {
            int max = stack.getMaxStackSize();
            if (max <= 0) {
                return DataResult.error(() -> "Invalid max stack size of " + stack);
            }
            total = total.add(Fraction.getFraction(stack.getCount(), max));
        }
        return DataResult.success(total);
    }

    public boolean isEmpty() {
        return this.items.isEmpty();
    }

    public int size() {
        return this.items.size();
    }
}
