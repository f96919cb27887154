// Stand-in for the game's net.minecraft.world.level.block.SpeleothemBlock (plain state, no mechanics).
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.SpeleothemThickness;

public class SpeleothemBlock extends FallingBlock {
    public static final EnumProperty<Direction> TIP_DIRECTION =
            EnumProperty.create("vertical_direction", Direction.class, Direction.UP, Direction.DOWN);
    public static final EnumProperty<SpeleothemThickness> THICKNESS = EnumProperty.create("thickness", SpeleothemThickness.class);

    public SpeleothemBlock(Properties properties) {
        super(properties, TIP_DIRECTION, THICKNESS);
        registerDefaultState(defaultBlockState().setValue(THICKNESS, SpeleothemThickness.TIP));
    }
}
