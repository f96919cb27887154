// Stand-in for the game's net.minecraft.world.level.block.FallingBlock (plain state, no mechanics).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.Property;

public class FallingBlock extends Block {
    public FallingBlock(Properties properties, Property<?>... stateProperties) {
        super(properties, stateProperties);
    }
}
