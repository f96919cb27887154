// Stand-in for the game's net.minecraft.advancements.predicates.entity.EntityPredicate (the entity "type" only).
package net.minecraft.advancements.predicates.entity;

import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.core.registries.codec.RegistryCodecs;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public record EntityPredicate(Optional<HolderSet<EntityType<?>>> type) {
    /**
     * Only type is read; the game's other fields, such as location or flags, are ignored here.
     */
    public static final Codec<EntityPredicate> CODEC = RecordCodecBuilder.create(i -> i.group(
            RegistryCodecs.holderSet(Registries.ENTITY_TYPE).optionalFieldOf("type").forGetter(EntityPredicate::type)
    ).apply(i, EntityPredicate::new));

    public boolean matches(ServerPlayer player, Entity entity) {
        return entity != null && type.map(set -> set.contains(entity.getType().builtInRegistryHolder())).orElse(true);
    }
}
