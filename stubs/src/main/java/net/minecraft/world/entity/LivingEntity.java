// Stand-in for the game's net.minecraft.world.entity.LivingEntity (plain state, no mechanics).
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private float health;
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private Player lastHurtByPlayer;
    private DamageSource lastDamageSource;
    private boolean dead;
    public int damageCooldownTime;
    public int deathTime;
    protected boolean baby;
    private ItemStack useItem = ItemStack.EMPTY;

    public LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(attributeList());
        this.health = getMaxHealth();
    }

    /** The attributes this kind of entity has; subclasses add theirs. */
    protected List<Holder<Attribute>> attributeList() {
        List<Holder<Attribute>> list = new ArrayList<>();
        list.add(Attributes.MAX_HEALTH);
        list.add(Attributes.MOVEMENT_SPEED);
        list.add(Attributes.GRAVITY);
        list.add(Attributes.JUMP_STRENGTH);
        return list;
    }

    // Attributes

    public AttributeMap getAttributes() {
        return attributes;
    }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.getInstance(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return attributes.getValue(attribute);
    }

    // Health

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.clamp(health, 0.0f, getMaxHealth());
        if (this.health > 0.0f) {
            dead = false;
        }
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public void heal(float amount) {
        if (health > 0.0f) {
            setHealth(health + amount);
        }
    }

    public boolean isDeadOrDying() {
        return health <= 0.0f;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && health > 0.0f;
    }

    public boolean isBaby() {
        return baby;
    }

    public void setBaby(boolean baby) {
    }

    public Player getLastHurtByPlayer() {
        return lastHurtByPlayer;
    }

    public DamageSource getLastDamageSource() {
        return lastDamageSource;
    }

    public void setInvulnerableTime(int ticks) {
        damageCooldownTime = ticks;
    }

    /** Whether this entity ignores the damage; players in creative or with invulnerable abilities do. */
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        // Always false in this stub, whereas the game's version at least honours the entity's
        // invulnerable flag and damage sources that bypass it.
        return false;
    }

    /**
     * Takes damage: asks ALLOW_DAMAGE, lowers health, fires AFTER_DAMAGE, and dies at zero health
     * (firing AFTER_DEATH). No armour, resistance or knockback.
     */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isRemoved() || isDeadOrDying() || isInvulnerableTo(level, source)) {
            return false;
        }
        // Every hit while the cooldown is above 10 is refused here; the game instead lets a
        // stronger hit through and deals only the amount above the last one.
        if (damageCooldownTime > 10) {
            return false;
        }
        if (!ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(this, source, amount)) {
            return false;
        }
        float taken = Math.max(amount, 0.0f);
        damageCooldownTime = 20;
        lastDamageSource = source;
        if (source.getEntity() instanceof Player player) {
            lastHurtByPlayer = player;
        }
        setHealth(health - taken);
        ServerLivingEntityEvents.AFTER_DAMAGE.invoker().afterDamage(this, source, amount, taken, false);
        if (isDeadOrDying()) {
            die(source);
        }
        return true;
    }

    public void die(DamageSource source) {
        if (dead) {
            return;
        }
        dead = true;
        lastDamageSource = source;
        ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
        onDied(source);
    }

    /** What happens after death: a mob is gone, a player waits for respawn. */
    protected void onDied(DamageSource source) {
        if (source.getEntity() instanceof Player killer && killer != this) {
            killer.awardKillStat(this);
        }
        // Removes the entity at once; the game keeps a dying mob for a short death animation,
        // counted in deathTime, before removing it.
        remove();
    }

    // Effects

    public Collection<MobEffectInstance> getActiveEffects() {
        return activeEffects.values();
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return activeEffects.get(effect);
    }

    public boolean addEffect(MobEffectInstance effect) {
        return addEffect(effect, null);
    }

    /** Keeps the effect; instant effects of the stand-in only apply health changes. */
    public boolean addEffect(MobEffectInstance effect, Entity source) {
        if (!isAlive()) {
            return false;
        }
        if (effect.getEffect().value().isInstantenous()) {
            applyInstant(effect, source);
            return true;
        }
        MobEffectInstance previous = activeEffects.get(effect.getEffect());
        if (previous != null && previous.getAmplifier() > effect.getAmplifier()) {
            return false;
        }
        activeEffects.put(effect.getEffect(), effect);
        return true;
    }

    private void applyInstant(MobEffectInstance effect, Entity source) {
        int strength = effect.getAmplifier() + 1;
        if (effect.getEffect().is(net.minecraft.world.effect.MobEffects.INSTANT_HEALTH)) {
            heal(4 << effect.getAmplifier());
        } else if (effect.getEffect().is(net.minecraft.world.effect.MobEffects.INSTANT_DAMAGE) && level instanceof ServerLevel serverLevel) {
            hurtServer(serverLevel, damageSources().magic(), 6 << (strength - 1));
        }
    }

    public boolean removeAllEffects() {
        boolean any = !activeEffects.isEmpty();
        activeEffects.clear();
        return any;
    }

    protected void tickEffects() {
        activeEffects.values().removeIf(effect -> !effect.tick());
    }

    // Equipment

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    public EquipmentSlot getEquipmentSlotForItem(ItemStack stack) {
        // Always main hand here; the game picks the slot from the stack's equippable data, so
        // armour goes to its armour slot.
        return EquipmentSlot.MAINHAND;
    }

    public boolean isUsingItem() {
        return !useItem.isEmpty();
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
    }

    public void releaseUsingItem() {
        stopUsingItem();
    }

    public boolean isBlocking() {
        return isUsingItem() && useItem.is(Items.SHIELD);
    }

    public boolean isSleeping() {
        // Always false here; the game reports sleeping whenever a sleeping position is set.
        return false;
    }

    /** The item entity for a stack this entity throws, at its eyes; null for none. */
    public ItemEntity createItemStackToDrop(ItemStack stack, boolean randomly, boolean thrownFromHand) {
        // Ignores both flags and adds no motion or pickup delay, unlike the game, which throws the
        // item forward or scatters it.
        return new ItemEntity(level, getX(), getEyeY() - 0.3, getZ(), stack);
    }

    @Override
    public void tick() {
        super.tick();
        if (damageCooldownTime > 0) {
            damageCooldownTime--;
        }
        tickEffects();
    }

    /** The game's movement from input; the stand-in has no physics. */
    public void travel(Vec3 input) {
    }
}
