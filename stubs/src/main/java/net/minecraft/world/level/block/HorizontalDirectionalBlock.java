// Stand-in for the game's net.minecraft.world.level.block.HorizontalDirectionalBlock (plain state, no mechanics).
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Unlike the game's abstract class, this is concrete and registers FACING itself, first among the
 * properties.
 */
public class HorizontalDirectionalBlock extends Block {
    public static final EnumProperty<Direction> FACING =
            EnumProperty.create("facing", Direction.class, Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST);

    public HorizontalDirectionalBlock(Properties properties, Property<?>... more) {
        super(properties, with(FACING, more));
    }

    static Property<?>[] with(Property<?> first, Property<?>... more) {
        Property<?>[] all = new Property<?>[more.length + 1];
        all[0] = first;
        System.arraycopy(more, 0, all, 1, more.length);
        return all;
    }
}
