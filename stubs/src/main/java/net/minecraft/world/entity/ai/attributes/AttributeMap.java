// Stand-in for the game's net.minecraft.world.entity.ai.attributes.AttributeMap (plain state, no mechanics).
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;

public class AttributeMap {
    private final Map<Holder<Attribute>, AttributeInstance> instances = new LinkedHashMap<>();

    public AttributeMap(Iterable<Holder<Attribute>> attributes) {
        for (Holder<Attribute> attribute : attributes) {
            instances.put(attribute, new AttributeInstance(attribute));
        }
    }

    public AttributeInstance getInstance(Holder<Attribute> attribute) {
        return instances.get(attribute);
    }

    public boolean hasAttribute(Holder<Attribute> attribute) {
        return instances.containsKey(attribute);
    }

    public double getValue(Holder<Attribute> attribute) {
        AttributeInstance instance = instances.get(attribute);
        // Missing attributes give the global default; the game's map asks the type's supplier,
        // which throws.
        return instance != null ? instance.getValue() : attribute.value().getDefaultValue();
    }
}
