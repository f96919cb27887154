// Stand-in for the game's net.minecraft.core.component.predicates.DataComponentPredicate (a test on an item's components).
package net.minecraft.core.component.predicates;

import com.mojang.serialization.Codec;

public interface DataComponentPredicate {
    interface Type<T extends DataComponentPredicate> {
        Codec<T> codec();
    }

    record ConcreteType<T extends DataComponentPredicate>(Codec<T> codec) implements Type<T> {
    }
}
