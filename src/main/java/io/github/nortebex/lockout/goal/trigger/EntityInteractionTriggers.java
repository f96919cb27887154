/*
 * Defines the interact_entity trigger, which completes a goal when a player interacts with an
 * entity while holding an item, optionally filtered by item set, entity type and entity predicate.
 */
package io.github.nortebex.lockout.goal.trigger;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.github.nortebex.lockout.LockoutMod;
import io.github.nortebex.lockout.event.LockoutEvent;

import java.util.Optional;

import net.minecraft.advancements.predicates.entity.EntityPredicate;
import net.minecraft.core.HolderSet;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;

public final class EntityInteractionTriggers {
    public record InteractEntity(Optional<HolderSet<Item>> item, Optional<HolderSet<EntityType<?>>> entity,
                                 Optional<EntityPredicate> predicate) {
        static final MapCodec<InteractEntity> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                InventoryTriggers.ITEMS.optionalFieldOf("item").forGetter(InteractEntity::item),
                ActionTriggers.ENTITIES.optionalFieldOf("entity").forGetter(InteractEntity::entity),
                EntityPredicate.CODEC.optionalFieldOf("predicate").forGetter(InteractEntity::predicate)
        ).apply(i, InteractEntity::new));

        boolean matches(LockoutEvent.EntityInteracted event) {
            // A non-empty held item is required even when no item filter is set; each absent
            // filter passes, and the predicate is given the player and the entity.
            return !event.item().isEmpty() && this.item.map(event.item()::is).orElse(true)
                    && this.entity.map(e -> ActionTriggers.is(event.entity(), e)).orElse(true)
                    && this.predicate.map(p -> p.matches(event.player(), event.entity())).orElse(true);
        }
    }

    public static final TriggerType<InteractEntity> INTERACT_ENTITY = new SimpleTriggerType<>(LockoutMod.id("interact_entity"),
            InteractEntity.CODEC,
            config -> SimpleTriggerType.on(LockoutEvent.EntityInteracted.class, (player, event) -> config.matches(event)),
            config -> config.item.flatMap(SimpleTriggerType::firstItem)
                    .or(() -> config.entity.flatMap(ActionTriggers::spawnEgg)));

    private EntityInteractionTriggers() {
    }
}
