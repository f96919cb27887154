// Stand-in for the game's net.minecraft.world.level.block.state.StateDefinition (plain state, no mechanics).
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Only looks up properties by name; the game's version also builds every state.
 */
public final class StateDefinition {
    private final Map<String, Property<?>> properties = new LinkedHashMap<>();

    public StateDefinition(List<Property<?>> properties) {
        for (Property<?> property : properties) {
            this.properties.put(property.getName(), property);
        }
    }

    public Property<?> getProperty(String name) {
        return this.properties.get(name);
    }
}
