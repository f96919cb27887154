// Stand-in for the game's net.minecraft.world.entity.item.PrimedTnt (a fuse; the blast only removes it).
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class PrimedTnt extends Entity {
    private int fuse = 80;
    private LivingEntity owner;

    public PrimedTnt(EntityType<? extends PrimedTnt> type, Level level) {
        super(type, level);
    }

    public void setFuse(int fuse) {
        this.fuse = fuse;
    }

    public LivingEntity getOwner() {
        return owner;
    }

    public void setOwner(LivingEntity owner) {
        this.owner = owner;
    }

    @Override
    public void tick() {
        super.tick();
        if (--fuse <= 0) {
            // The fuse running out only removes the entity here, while the game's TNT explodes.
            discard();
        }
    }
}
