// Stand-in for the game's net.minecraft.world.entity.boss.enderdragon.EnderDragon (a big mob with a head part).
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.boss.EnderDragonPart;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;

public class EnderDragon extends Mob implements Enemy {
    public final EnderDragonPart head;

    public EnderDragon(EntityType<? extends EnderDragon> type, Level level) {
        super(type, level);
        this.head = new EnderDragonPart(this, "head");
    }

    /** The end remembers that its dragon was killed. */
    @Override
    protected void onDied(DamageSource source) {
        super.onDied(source);
        if (level() instanceof ServerLevel serverLevel && serverLevel.getDragonFight() != null) {
            serverLevel.getDragonFight().setDragonKilled();
        }
    }
}
