// Stand-in for the game's net.minecraft.world.damagesource.DamageSource (plain state, no mechanics).
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity causingEntity;
    private final Entity directEntity;

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageSource(Holder<DamageType> type, Entity entity) {
        this(type, entity, entity);
    }

    public DamageSource(Holder<DamageType> type) {
        this(type, null, null);
    }

    /** The entity responsible, e.g. the shooter of an arrow. */
    public Entity getEntity() {
        return causingEntity;
    }

    /** The entity that hit, e.g. the arrow. */
    public Entity getDirectEntity() {
        return directEntity;
    }

    public ItemStack getWeaponItem() {
        // This returns null for a non-living hitter such as an arrow; the game asks the direct
        // entity itself, so a projectile can report its weapon.
        return directEntity instanceof LivingEntity living ? living.getMainHandItem() : null;
    }

    public Holder<DamageType> typeHolder() {
        return type;
    }

    public DamageType type() {
        return type.value();
    }

    public float getFoodExhaustion() {
        return type.value().exhaustion();
    }

    public boolean is(TagKey<DamageType> tag) {
        return type.is(tag);
    }

    public boolean is(ResourceKey<DamageType> key) {
        return type.is(key);
    }

    @Override
    public String toString() {
        return "DamageSource (" + type.getRegisteredName() + ")";
    }
}
