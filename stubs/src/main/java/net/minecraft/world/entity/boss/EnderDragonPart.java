// Stand-in for the game's net.minecraft.world.entity.boss.EnderDragonPart (hits on a part go to the dragon).
package net.minecraft.world.entity.boss;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;

public class EnderDragonPart extends Entity {
    public final EnderDragon parentMob;
    public final String name;

    public EnderDragonPart(EnderDragon parentMob, String name) {
        super(parentMob.getType(), parentMob.level());
        this.parentMob = parentMob;
        this.name = name;
    }

    @Override
    public double getX() {
        return parentMob.getX();
    }

    @Override
    public double getY() {
        return parentMob.getY();
    }

    @Override
    public double getZ() {
        return parentMob.getZ();
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Forwards the full amount; the game routes the hit through the dragon along with the
        // part, which cuts damage to parts other than the head.
        return parentMob.hurtServer(level, source, amount);
    }

    @Override
    public boolean is(Entity other) {
        return this == other || parentMob == other;
    }
}
