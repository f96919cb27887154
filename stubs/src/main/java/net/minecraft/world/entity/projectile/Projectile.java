// Stand-in for the game's net.minecraft.world.entity.projectile.Projectile (owner state; no flight).
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public class Projectile extends Entity {
    private Entity owner;

    public Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public Entity getOwner() {
        return owner;
    }

    public void setOwner(Entity owner) {
        this.owner = owner;
    }

    /**
     * Does nothing here; the game's projectile passes the hit on to its entity or block hit
     * handler.
     */
    protected void onHit(HitResult result) {
    }
}
