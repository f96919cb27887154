// Stand-in for the game's net.minecraft.world.level.block.AbstractBedBlock (plain state, no mechanics).
package net.minecraft.world.level.block;

import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.state.properties.Property;

public abstract class AbstractBedBlock extends HorizontalDirectionalBlock {
    private final DyeColor color;

    protected AbstractBedBlock(DyeColor color, Properties properties, Property<?>... more) {
        super(properties, more);
        this.color = color;
    }

    public DyeColor getColor() {
        return this.color;
    }
}
