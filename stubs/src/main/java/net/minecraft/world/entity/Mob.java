// Stand-in for the game's net.minecraft.world.entity.Mob (plain state, no AI).
package net.minecraft.world.entity;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    private LivingEntity target;

    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public LivingEntity getTarget() {
        return target;
    }

    public void setTarget(LivingEntity target) {
        this.target = target;
    }

    public boolean isSaddled() {
        return !getItemBySlot(EquipmentSlot.SADDLE).isEmpty();
    }

    public SpawnGroupData finalizeSpawn(ServerLevel level, DifficultyInstance difficulty, EntitySpawnReason reason,
            SpawnGroupData groupData) {
        // Returns the group data untouched; the game's version also rolls spawn-time traits such
        // as a random follow-range bonus and left-handedness.
        return groupData;
    }

    /** A melee hit for the mob's attack damage, if it has that attribute. */
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        if (!getAttributes().hasAttribute(Attributes.ATTACK_DAMAGE)) {
            return false;
        }
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        return target.hurtServer(level, damageSources().mobAttack(this), damage);
    }

    protected static List<Holder<Attribute>> withAttackDamage(List<Holder<Attribute>> list) {
        list.add(Attributes.ATTACK_DAMAGE);
        return list;
    }
}
