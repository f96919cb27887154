// Stand-in for the game's net.minecraft.world.entity.monster.creaking.Creaking.
package net.minecraft.world.entity.monster.creaking;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class Creaking extends Monster {
    private BlockPos homePos;

    public Creaking(EntityType<? extends Creaking> type, Level level) {
        super(type, level);
    }

    public void setTransient(BlockPos homePos) {
        this.homePos = homePos;
    }

}
