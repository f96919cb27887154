// Stand-in for the game's net.minecraft.world.level.block.entity.CreakingHeartBlockEntity (plain state, no mechanics).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

public class CreakingHeartBlockEntity extends BlockEntity {
    private Entity creaking;

    public CreakingHeartBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    public void setCreakingInfo(Entity creaking) {
        this.creaking = creaking;
    }

    public Entity creaking() {
        return this.creaking;
    }
}
