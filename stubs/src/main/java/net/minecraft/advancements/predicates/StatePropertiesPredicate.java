// Stand-in for the game's net.minecraft.advancements.predicates.StatePropertiesPredicate (exact property values only).
package net.minecraft.advancements.predicates;

import java.util.Map;

import com.mojang.serialization.Codec;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public record StatePropertiesPredicate(Map<String, String> properties) {
    /**
     * Only exact string values decode here; the game also accepts min and max ranges, which fail
     * to parse with this codec.
     */
    public static final Codec<StatePropertiesPredicate> CODEC =
            Codec.unboundedMap(Codec.STRING, Codec.STRING).xmap(StatePropertiesPredicate::new, StatePropertiesPredicate::properties);

    /** Every named property must exist on the state and have the given value. */
    public boolean matches(BlockState state) {
        for (Map.Entry<String, String> entry : properties.entrySet()) {
            Property<?> property = state.getValues().keySet().stream()
                    .filter(p -> p.getName().equals(entry.getKey()))
                    .findFirst()
                    .orElse(null);
            if (property == null || !entry.getValue().equals(valueName(state, property))) {
                return false;
            }
        }
        return true;
    }

    private static <T extends Comparable<T>> String valueName(BlockState state, Property<T> property) {
        return property.getName(state.getValue(property));
    }
}
