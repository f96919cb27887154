// Stand-in for the game's net.minecraft.world.entity.OwnableEntity.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public interface OwnableEntity {
    EntityReference<LivingEntity> getOwnerReference();

    Level level();

    default LivingEntity getOwner() {
        EntityReference<LivingEntity> reference = getOwnerReference();
        return reference == null ? null : reference.getEntity(level(), LivingEntity.class);
    }
}
