// Stand-in for the game's net.minecraft.world.entity.player.Player (plain state, no mechanics).
package net.minecraft.world.entity.player;

import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.stats.Stat;
import net.minecraft.stats.Stats;
import net.minecraft.util.Prediction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    protected FoodData foodData = new FoodData();
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    public FishingHook fishing;
    public int experienceLevel;
    public int totalExperience;
    public float experienceProgress;
    public int takeXpDelay;
    private int attackStrengthTicker;

    public Player(Level level, GameProfile gameProfile) {
        super(EntityTypes.PLAYER, level);
        this.gameProfile = gameProfile;
        this.uuid = gameProfile.id();
        this.inventoryMenu = new InventoryMenu(inventory, true, this);
        this.containerMenu = inventoryMenu;
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(1.0);
    }

    @Override
    protected List<Holder<Attribute>> attributeList() {
        List<Holder<Attribute>> list = super.attributeList();
        list.add(Attributes.ATTACK_DAMAGE);
        list.add(Attributes.BLOCK_BREAK_SPEED);
        return list;
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    @Override
    public UUID getUUID() {
        return gameProfile.id();
    }

    @Override
    public Component getName() {
        return Component.literal(gameProfile.name());
    }

    @Override
    public String getScoreboardName() {
        return gameProfile.name();
    }

    public PermissionSet permissions() {
        return PermissionSet.NO_PERMISSIONS;
    }

    public boolean isCreative() {
        // Fixed at false here, and in isSpectator below; the game's players answer from their game
        // mode.
        return false;
    }

    public boolean isSpectator() {
        return false;
    }

    // Inventory, food, abilities

    public Inventory getInventory() {
        return inventory;
    }

    public FoodData getFoodData() {
        return foodData;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public void onUpdateAbilities() {
    }

    public ItemCooldowns getCooldowns() {
        return cooldowns;
    }

    protected void blockUsingItem(ServerLevel level, LivingEntity attacker) {
    }

    public void causeFoodExhaustion(float exhaustion) {
        if (!abilities.invulnerable) {
            foodData.addExhaustion(exhaustion);
        }
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return inventory.getEquipment(slot);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        inventory.setEquipment(slot, stack);
    }

    public void closeContainer() {
        containerMenu = inventoryMenu;
    }

    public boolean canDropItems() {
        return true;
    }

    /** Throws a stack into the world as an item entity; null when nothing was dropped. */
    public ItemEntity drop(ItemStack stack, boolean randomly, Prediction prediction) {
        return drop(stack, randomly, false);
    }

    public ItemEntity drop(ItemStack stack, boolean randomly, boolean thrownFromHand) {
        if (stack.isEmpty() || !(level() instanceof ServerLevel serverLevel)) {
            return null;
        }
        ItemEntity entity = createItemStackToDrop(stack, randomly, thrownFromHand);
        if (entity != null) {
            entity.setDefaultPickUpDelay();
            serverLevel.addFreshEntity(entity);
            if (thrownFromHand) {
                awardStat(Stats.ITEM_DROPPED.get(stack.getItem()), stack.getCount());
            }
        }
        return entity;
    }

    /** An item entity this player picked up; the game animates it. */
    public void take(Entity entity, int count) {
    }

    // Experience

    public int getXpNeededForNextLevel() {
        if (experienceLevel >= 30) {
            return 112 + (experienceLevel - 30) * 9;
        }
        return experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2;
    }

    public void giveExperiencePoints(int points) {
        experienceProgress += (float) points / getXpNeededForNextLevel();
        totalExperience = Math.clamp((long) totalExperience + points, 0, Integer.MAX_VALUE);
        while (experienceProgress < 0.0f) {
            float lost = experienceProgress * getXpNeededForNextLevel();
            if (experienceLevel > 0) {
                giveExperienceLevels(-1);
                experienceProgress = 1.0f + lost / getXpNeededForNextLevel();
            } else {
                giveExperienceLevels(-1);
                experienceProgress = 0.0f;
            }
        }
        while (experienceProgress >= 1.0f) {
            experienceProgress = (experienceProgress - 1.0f) * getXpNeededForNextLevel();
            giveExperienceLevels(1);
            experienceProgress /= getXpNeededForNextLevel();
        }
    }

    public void giveExperienceLevels(int levels) {
        experienceLevel = Math.max(experienceLevel + levels, 0);
        if (experienceLevel == 0) {
            experienceProgress = Math.max(experienceProgress, 0.0f);
            totalExperience = Math.max(totalExperience, 0);
        }
    }

    // Statistics: only a server player keeps them.

    public void awardStat(Stat<?> stat, int amount) {
    }

    public void awardStat(Stat<?> stat) {
        awardStat(stat, 1);
    }

    public void awardStat(Identifier customStat) {
        awardStat(Stats.CUSTOM.get(customStat));
    }

    public void awardStat(Identifier customStat, int amount) {
        awardStat(Stats.CUSTOM.get(customStat), amount);
    }

    public void awardKillStat(Entity killed) {
        awardStat(Stats.ENTITY_KILLED.get(killed.getType()));
        awardStat(killed instanceof Player ? Stats.PLAYER_KILLS : Stats.MOB_KILLS);
    }

    // Combat and interaction

    public float getAttackStrengthScale(float partialTick) {
        // Fixed at five ticks here; the game derives the delay from the attack speed attribute,
        // which gives five at the default speed.
        float delay = 5.0f;
        return Math.clamp((attackStrengthTicker + partialTick) / delay, 0.0f, 1.0f);
    }

    public void resetAttackStrengthTicker() {
        attackStrengthTicker = 0;
    }

    /** A melee hit for the attack damage attribute, scaled by the attack strength. */
    public void attack(Entity target) {
        float strength = getAttackStrengthScale(0.5f);
        // The game's attack also adds critical hits, sweeps, knockback and enchantment damage;
        // this stub applies only the scaled attribute damage.
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE) * (0.2f + strength * strength * 0.8f);
        resetAttackStrengthTicker();
        if (level() instanceof ServerLevel serverLevel) {
            target.hurtServer(serverLevel, damageSources().playerAttack(this), damage);
        }
        causeFoodExhaustion(0.1f);
    }

    public InteractionResult interactOn(Entity entity, InteractionHand hand, Vec3 location) {
        return entity.interact(this, hand, location);
    }

    public InteractionResult interactOn(Entity entity, InteractionHand hand) {
        return interactOn(entity, hand, Vec3.ZERO);
    }

    @Override
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        // Only the two kill damage types get past invulnerability here; the game also lets game
        // rules decide on drowning, fall, fire and freeze damage.
        return (abilities.invulnerable || isSpectator())
                && !source.is(DamageTypes.GENERIC_KILL) && !source.is(DamageTypes.OUT_OF_WORLD);
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        boolean hurt = super.hurtServer(level, source, amount);
        if (hurt) {
            causeFoodExhaustion(source.getFoodExhaustion());
        }
        return hurt;
    }

    @Override
    public void tick() {
        super.tick();
        attackStrengthTicker++;
        cooldowns.tick();
        if (takeXpDelay > 0) {
            takeXpDelay--;
        }
    }
}
