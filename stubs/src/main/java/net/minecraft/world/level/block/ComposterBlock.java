// Stand-in for the game's net.minecraft.world.level.block.ComposterBlock (plain state, no mechanics).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class ComposterBlock extends Block {
    public static final IntegerProperty LEVEL = IntegerProperty.create("level", 0, 8);

    public ComposterBlock(Properties properties) {
        super(properties, LEVEL);
    }

    /**
     * Only resets LEVEL to 0; the game also drops bone meal and plays a sound.
     */
    public static BlockState extractProduce(Entity source, BlockState state, Level level, BlockPos pos) {
        BlockState emptied = state.setValue(LEVEL, 0);
        level.setBlock(pos, emptied, UPDATE_ALL);
        return emptied;
    }
}
