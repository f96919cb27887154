// Stand-in for the game's net.minecraft.world.entity.vehicle.minecart.MinecartTNT (fuse lit by fire; the blast only removes it).
package net.minecraft.world.entity.vehicle.minecart;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class MinecartTNT extends Entity {
    private int fuse = -1;

    public MinecartTNT(EntityType<? extends MinecartTNT> type, Level level) {
        super(type, level);
    }

    public void primeFuse() {
        if (fuse < 0) {
            fuse = 80;
        }
    }

    /** A burning projectile lights the fuse. */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (source.getDirectEntity() != null && source.getDirectEntity().isOnFire()) {
            // Any burning direct attacker primes the fuse here; the game's TNT minecart explodes
            // at once when a burning projectile hits it.
            primeFuse();
            return true;
        }
        return false;
    }

    @Override
    public void tick() {
        super.tick();
        if (fuse > 0 && --fuse == 0) {
            discard();
        }
    }
}
