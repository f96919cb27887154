// Stand-in for the game's net.minecraft.world.entity.EntityReference (an entity kept by UUID).
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public final class EntityReference<T extends Entity> {
    private final UUID uuid;

    private EntityReference(UUID uuid) {
        this.uuid = uuid;
    }

    public static <T extends Entity> EntityReference<T> of(T entity) {
        return new EntityReference<>(entity.getUUID());
    }

    public static <T extends Entity> EntityReference<T> of(UUID uuid) {
        return new EntityReference<>(uuid);
    }

    public UUID getUUID() {
        return uuid;
    }

    public boolean matches(Entity entity) {
        return uuid.equals(entity.getUUID());
    }

    public T getEntity(Level level, Class<T> type) {
        // Resolves only on a ServerLevel; the game's reference made by of(entity) can also return
        // that entity itself.
        if (level instanceof ServerLevel serverLevel && type.isInstance(serverLevel.getEntity(uuid))) {
            return type.cast(serverLevel.getEntity(uuid));
        }
        return null;
    }
}
