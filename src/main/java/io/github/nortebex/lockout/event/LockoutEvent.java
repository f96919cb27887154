package io.github.nortebex.lockout.event;

import com.mojang.serialization.Codec;

import java.util.List;
import java.util.Locale;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.FallLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.chicken.Chicken;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/**
 * Server-side game events relevant to Lockout objectives.
 *
 * <p>Events carry live server objects so objective handlers need not rediscover
 * entities, advancements, or block state.
 */
public sealed interface LockoutEvent {

    /**
     * Each event carries the one player it is attributed to. In PlayerDied that is the dying
     * player, and the killer, from KillCredit, is in credited and never the same player.
     */
    ServerPlayer player();

    /** Posted for each player every {@link FabricEventAdapters#PLAYER_TICK_INTERVAL} ticks. */
    record PlayerTick(ServerPlayer player) implements LockoutEvent {}

    /**
     * state comes from Fabric's after-break callback and is the block as it was before breaking;
     * the position is already changed.
     */
    record BlockBroken(ServerPlayer player, BlockState state) implements LockoutEvent {}

    /** A living entity died and {@code player} was credited by {@link KillCredit}. */
    record EntityKilled(ServerPlayer player, LivingEntity victim, DamageSource source) implements LockoutEvent {}

    /**
     * A player died; {@code fallLocation} is their fall location if they were falling,
     * and {@code credited} the player credited with the kill, if any.
     */
    record PlayerDied(
            ServerPlayer player,
            DamageSource source,
            @Nullable FallLocation fallLocation,
            @Nullable ServerPlayer credited) implements LockoutEvent {}

    record AdvancementEarned(ServerPlayer player, AdvancementHolder advancement) implements LockoutEvent {}

    record AdvancementCriterion(ServerPlayer player, AdvancementHolder advancement, String criterion)
            implements LockoutEvent {}

    record ItemConsumed(ServerPlayer player, ItemStack stack) implements LockoutEvent {}

    /** Two animals were bred by {@code player}. */
    record AnimalBred(ServerPlayer player,
                      Animal parent, Animal partner, @Nullable AgeableMob child) implements LockoutEvent {

        /** The child's type, or the parent's when there is no child. */
        public EntityType<?> bredType() {
            // The parent's type is used when no child entity was produced.
            return child != null ? child.getType() : parent.getType();
        }
    }

    record AnimalTamed(ServerPlayer player, Animal animal) implements LockoutEvent {}

    record PotionBrewed(ServerPlayer player, ItemStack stack) implements LockoutEvent {}

    record EffectsCleared(ServerPlayer player, ItemStack stack) implements LockoutEvent {}

    /** A hit that actually dealt damage to the player. */
    record PlayerDamaged(ServerPlayer player, DamageSource source, float amount) implements LockoutEvent {}

    /** A projectile fired by {@code player} connecting with {@code target}. */
    record ProjectileHit(ServerPlayer player, Projectile projectile,
                         Entity target) implements LockoutEvent {}

    /**
     * The kinds of workstation reported are exactly the constants of Workstation.
     */
    record WorkstationUsed(ServerPlayer player, Workstation workstation)
            implements LockoutEvent {}

    /** Workstations whose use is reported by {@link WorkstationUsed}. */
    enum Workstation implements StringRepresentable {
        /**
         * Serialized names are the lowercased constant names, so BLAST_FURNACE is "blast_furnace".
         * Renaming a constant changes what the codec reads and writes.
         */
        SMITHING_TABLE, ANVIL, LOOM, COMPOSTER, STONECUTTER, GRINDSTONE, CARTOGRAPHY_TABLE,
        SMOKER, BLAST_FURNACE;

        /**
         * The codec maps values through getSerializedName, so a name matching no constant fails to
         * decode.
         */
        public static final Codec<Workstation> CODEC = StringRepresentable.fromEnum(Workstation::values);

        @Override
        public String getSerializedName() {
            // Locale.ROOT keeps the result independent of the default locale. Under some locales,
            // lowercasing "I" yields a dotless i and would break the names.
            return name().toLowerCase(Locale.ROOT);
        }
    }

    /** A player skipped the night by sleeping; {@code inLevel} lists the players in that level. */
    record NightSkipped(ServerPlayer player, ServerLevel level,
                        List<ServerPlayer> inLevel) implements LockoutEvent {}

    record ChickenHatched(ServerPlayer player, Chicken chicken) implements LockoutEvent {}

    record ItemUsedOnBlock(ServerPlayer player, BlockState state, ItemInstance item) implements LockoutEvent {}

    /** A mob targeted the player. */
    record Targeted(ServerPlayer player, Mob mob) implements LockoutEvent {}

    record ArmorStandFilled(ServerPlayer player, ArmorStand stand) implements LockoutEvent {}

    record EntityInteracted(ServerPlayer player, ItemStack item,
                            Entity entity) implements LockoutEvent {}

    record EntitySummoned(ServerPlayer player, Entity entity)
            implements LockoutEvent {}

    record EntityHooked(ServerPlayer player, Entity entity) implements LockoutEvent {}

    /**
     * distance is in blocks. FabricEventAdapters posts it only after a fall with distance above 0,
     * so it is positive.
     */
    record LandedInWater(ServerPlayer player, double distance) implements LockoutEvent {}

    /** A status effect was applied to a living entity. */
    record EffectGiven(ServerPlayer player, LivingEntity target, MobEffectInstance effect) implements LockoutEvent {}

    /** An attack blocked by the player's shield. */
    record AttackBlocked(ServerPlayer player, DamageSource source, float amount) implements LockoutEvent {}

    /** {@code victim}'s shield was disabled by {@code player}. */
    record ShieldDisabled(ServerPlayer player, ServerPlayer victim) implements LockoutEvent {}
}
