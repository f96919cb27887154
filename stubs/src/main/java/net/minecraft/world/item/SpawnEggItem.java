// Stand-in for the game's net.minecraft.world.item.SpawnEggItem (plain state, no mechanics).
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.world.entity.EntityType;

public class SpawnEggItem extends Item {
    private static final Map<EntityType<?>, SpawnEggItem> BY_TYPE = new HashMap<>();

    private final EntityType<?> type;

    public SpawnEggItem(EntityType<?> type, Properties properties) {
        super(properties);
        this.type = type;
        BY_TYPE.put(type, this);
    }

    public static Optional<Item> byId(EntityType<?> type) {
        return Optional.ofNullable(BY_TYPE.get(type));
    }

    public EntityType<?> getType() {
        return this.type;
    }
}
