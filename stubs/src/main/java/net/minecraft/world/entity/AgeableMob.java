// Stand-in for the game's net.minecraft.world.entity.AgeableMob (baby or adult, no growing).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class AgeableMob extends PathfinderMob {
    public AgeableMob(EntityType<? extends AgeableMob> type, Level level) {
        super(type, level);
    }

    @Override
    public void setBaby(boolean baby) {
        this.baby = baby;
    }
}
