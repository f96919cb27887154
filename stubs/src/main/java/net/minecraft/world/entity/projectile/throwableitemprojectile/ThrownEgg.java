// Stand-in for the game's net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownEgg (no flight, no hatching).
package net.minecraft.world.entity.projectile.throwableitemprojectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public class ThrownEgg extends Projectile {
    public ThrownEgg(EntityType<? extends ThrownEgg> type, Level level) {
        super(type, level);
    }

    @Override
    protected void onHit(HitResult result) {
        // No chicks hatch and the egg is not removed here, while the game's egg may hatch chickens
        // and then removes itself.
        super.onHit(result);
    }
}
