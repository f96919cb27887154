// Stand-in for the game's net.minecraft.world.phys.BlockHitResult (plain state, no mechanics).
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult extends HitResult {
    private final Direction direction;
    private final BlockPos blockPos;
    private final boolean inside;

    public BlockHitResult(Vec3 location, Direction direction, BlockPos blockPos, boolean inside) {
        super(location);
        this.direction = direction;
        this.blockPos = blockPos;
        this.inside = inside;
    }

    public BlockPos getBlockPos() {
        return this.blockPos;
    }

    /**
     * Always BLOCK; in the game, miss results report MISS.
     */
    @Override
    public Type getType() {
        return Type.BLOCK;
    }
}
