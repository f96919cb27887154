/*
 * Adds a data component predicate that matches an item whose bundle contents weigh at least one,
 * meaning the bundle is full. register adds its type to the built-in predicate type registry under
 * the mod's bundle_full id.
 */
package io.github.nortebex.lockout.goal.trigger;

import com.mojang.serialization.MapCodec;

import io.github.nortebex.lockout.LockoutMod;

import net.minecraft.advancements.predicates.SingleComponentItemPredicate;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.component.predicates.DataComponentPredicate;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.component.BundleContents;

import org.apache.commons.lang3.math.Fraction;

/** Matches a bundle that is full. */
public record BundleFullPredicate() implements SingleComponentItemPredicate<BundleContents> {
    /**
     * The record has no state, so one shared instance serves every use.
     */
    public static final BundleFullPredicate INSTANCE = new BundleFullPredicate();
    /**
     * unitCodec reads no fields and always decodes to INSTANCE.
     */
    public static final DataComponentPredicate.Type<BundleFullPredicate> TYPE
        = new DataComponentPredicate.ConcreteType<>(MapCodec.unitCodec(INSTANCE));

    static void register() {
        Registry.register(
            BuiltInRegistries.DATA_COMPONENT_PREDICATE_TYPE,
            LockoutMod.id("bundle_full"),
            TYPE
        );
    }

    @Override
    public DataComponentType<BundleContents> componentType() {
        return DataComponents.BUNDLE_CONTENTS;
    }

    @Override
    public boolean matches(BundleContents contents) {
        // weight() yields a DataResult, and an error result counts as not full; otherwise a weight
        // of 1/2 fails and 1/1 passes.
        return contents.weight().result()
            .map(weight -> weight.compareTo(Fraction.ONE) >= 0)
            .orElse(false);
    }
}
