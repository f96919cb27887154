// Stand-in for the game's net.minecraft.world.entity.ai.attributes.Attribute (plain state, no mechanics).
package net.minecraft.world.entity.ai.attributes;

/**
 * Has no min/max clamping, unlike the game's ranged attributes.
 */
public class Attribute {
    private final String descriptionId;
    private final double defaultValue;

    public Attribute(String descriptionId, double defaultValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
    }

    public String getDescriptionId() {
        return descriptionId;
    }

    public double getDefaultValue() {
        return defaultValue;
    }
}
