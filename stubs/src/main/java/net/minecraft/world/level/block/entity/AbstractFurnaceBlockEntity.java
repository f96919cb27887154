// Stand-in for the game's net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity (plain state, no mechanics).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public abstract class AbstractFurnaceBlockEntity extends ContainerBlockEntity {
    protected AbstractFurnaceBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state, 3);
    }
}
