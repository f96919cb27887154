// Stand-in for the game's net.minecraft.advancements.predicates.SingleComponentItemPredicate (a test on one item component).
package net.minecraft.advancements.predicates;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.predicates.DataComponentPredicate;
import net.minecraft.world.item.ItemStack;

public interface SingleComponentItemPredicate<T> extends DataComponentPredicate {
    DataComponentType<T> componentType();

    boolean matches(T value);

    /** False when the stack lacks the component. */
    default boolean matchesItem(ItemStack stack) {
        T value = stack.get(componentType());
        return value != null && matches(value);
    }
}
