/*
 * Defines five goal triggers that fire when one player acts against another: hurting or killing
 * them, giving them a potion effect, blocking an attack with a shield, disabling their shield, or
 * having a pet hurt them. Each trigger pairs a config record, decoded by its MapCodec, with a
 * tracker that inspects each LockoutEvent and calls context.complete on the player who earns the
 * goal. Hurt folds damage and death events into one victim-and-source pair, so the hurt and pet
 * triggers treat a kill like any other hit. Each VersusTriggers.OtherPlayer config is checked with
 * the acting player first and the affected player second.
 */
package io.github.nortebex.lockout.goal.trigger;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.github.nortebex.lockout.LockoutMod;
import io.github.nortebex.lockout.event.KillCredit;
import io.github.nortebex.lockout.event.LockoutEvent;

import java.util.Optional;

import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.core.registries.codec.RegistryCodecs;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jspecify.annotations.Nullable;

/**
 * Goals about interacting with the other team: hurting them, giving them effects,
 * blocking or disabling their shields, and setting pets on them.
 */
public final class OpponentInteractionTriggers {
    private OpponentInteractionTriggers() {
    }

    /** The player a hurt/death event left damaged or dead. */
    private record Hurt(ServerPlayer victim, DamageSource source) {
        /**
         * Returns null for every other event kind, so callers must null-check before using the
         * result.
         */
        @Nullable
        static Hurt of(final LockoutEvent event) {
            // A death carries the same player and source as damage, so a killing blow also
            // satisfies hurt-based goals.
            if (event instanceof LockoutEvent.PlayerDamaged damage) {
                return new Hurt(damage.player(), damage.source());
            } else if (event instanceof LockoutEvent.PlayerDied death) {
                return new Hurt(death.player(), death.source());
            }
            return null;
        }
    }

    /**
     * An absent damageType means any damage type is accepted; target decides whether the victim
     * counts as an opponent of the attacker.
     */
    public record HurtPlayer(Optional<HolderSet<DamageType>> damageType, VersusTriggers.OtherPlayer target) {

        static final MapCodec<HurtPlayer> CODEC =
            RecordCodecBuilder.mapCodec(i -> i.group(
                    DAMAGE_TYPES.optionalFieldOf("damage_type").forGetter(HurtPlayer::damageType),
                    VersusTriggers.OtherPlayer.CODEC.fieldOf("target").forGetter(HurtPlayer::target)
                ).apply(i, HurtPlayer::new));
    }

    private static final Codec<HolderSet<DamageType>> DAMAGE_TYPES =
        RegistryCodecs.holderSet(Registries.DAMAGE_TYPE);

    /** {@code player} hurt {@code target} with the optional damage type. */
    public static final TriggerType<HurtPlayer> HURT_PLAYER = new SimpleTriggerType<>(
        LockoutMod.id("hurt_player"),
        HurtPlayer.CODEC,
        config -> (event, context) -> {
            final var hurt = Hurt.of(event);
            // Bails out on non-hurt events or when a damage type filter is set and the source's
            // type is not in it; an empty filter maps to true and lets any type through.
            if (hurt == null || !config.damageType().map(d -> d.contains(hurt.source().typeHolder())).orElse(true)) {
                return;
            }
            // Credit goes to whoever KillCredit.responsible names for the source, not just the
            // direct damager; with no responsible player the hit is ignored.
            final var attacker = KillCredit.responsible(hurt.source());
            if (attacker != null && config.target().matches(attacker, hurt.victim(), context)) {
                context.complete(attacker);
            }
        },
        config -> Optional.empty()
    );

    public record GiveEffect(Optional<HolderSet<MobEffect>> effect, VersusTriggers.OtherPlayer target) {

        static final MapCodec<GiveEffect> CODEC =
            RecordCodecBuilder.mapCodec(i -> i.group(
                    CombatTriggers.EFFECTS.optionalFieldOf("effect").forGetter(GiveEffect::effect),
                    VersusTriggers.OtherPlayer.CODEC.fieldOf("target").forGetter(GiveEffect::target)
                ).apply(i, GiveEffect::new));

        /**
         * All three checks must pass: the effect is in the filter (or no filter is set), the
         * recipient is a player rather than a mob, and that player is a valid target for the
         * giver.
         */
        boolean matches(final LockoutEvent.EffectGiven given, final GoalContext context) {
            return this.effect.map(e -> e.contains(given.effect().getEffect())).orElse(true)
                && given.target() instanceof ServerPlayer victim
                && this.target.matches(given.player(), victim, context);
        }
    }

    /** {@code player} gave a (matching) potion effect to the other team. */
    public static final TriggerType<GiveEffect> GIVE_EFFECT = new SimpleTriggerType<>(
        LockoutMod.id("give_effect"),
        GiveEffect.CODEC,
        config -> (event, context) -> {
            // The giver, not the recipient, is the one who completes the goal.
            if (event instanceof LockoutEvent.EffectGiven given && config.matches(given, context)) {
                context.complete(given.player());
            }
        },
        config -> Optional.empty()
    );

    /**
     * With from absent, any blocked attack counts, including one from a mob.
     */
    public record BlockAttack(Optional<VersusTriggers.OtherPlayer> from) {

        static final MapCodec<BlockAttack> CODEC =
            RecordCodecBuilder.mapCodec(i -> i.group(
                    VersusTriggers.OtherPlayer.CODEC.optionalFieldOf("from").forGetter(BlockAttack::from)
                ).apply(i, BlockAttack::new));

        /**
         * When from is set, the source entity must be a player, so attacks blocked from mobs or
         * from sourceless damage never match; the blocker is passed first and the attacker second.
         */
        boolean matches(final LockoutEvent.AttackBlocked blocked, final GoalContext context) {
            return this.from.map(who -> blocked.source().getEntity() instanceof ServerPlayer attacker
                && who.matches(blocked.player(), attacker, context)
            ).orElse(true);
        }
    }

    /** {@code player} blocked an attack (shield), optionally from the other team. */
    public static final TriggerType<BlockAttack> BLOCK_ATTACK = new SimpleTriggerType<>(
        LockoutMod.id("block_attack"),
        BlockAttack.CODEC,
        config -> (event, context) -> {
            // The blocking player completes the goal, shown with a shield icon by default.
            if (event instanceof LockoutEvent.AttackBlocked blocked && config.matches(blocked, context)) {
                context.complete(blocked.player());
            }
        },
        config -> Optional.of(new ItemStack(Items.SHIELD))
    );

    public record DisableShield(VersusTriggers.OtherPlayer target) {

        static final MapCodec<DisableShield> CODEC =
            RecordCodecBuilder.mapCodec(i -> i.group(
                    VersusTriggers.OtherPlayer.CODEC.fieldOf("target").forGetter(DisableShield::target)
                ).apply(i, DisableShield::new));
    }

    /** {@code player} disabled the other team's shield (axe). */
    public static final TriggerType<DisableShield> DISABLE_SHIELD = new SimpleTriggerType<>(
        LockoutMod.id("disable_shield"),
        DisableShield.CODEC,
        config -> (event, context) -> {
            // The axe wielder (player) completes, and the shield owner (victim) must satisfy the
            // target config.
            if (event instanceof LockoutEvent.ShieldDisabled disabled
                && config.target().matches(disabled.player(), disabled.victim(), context)) {
                context.complete(disabled.player());
            }
        },
        config -> Optional.of(new ItemStack(Items.IRON_AXE))
    );

    /**
     * An absent entity filter accepts any ownable entity as the pet.
     */
    public record PetAttack(Optional<HolderSet<EntityType<?>>> entity, VersusTriggers.OtherPlayer target) {

        static final MapCodec<PetAttack> CODEC =
            RecordCodecBuilder.mapCodec(i -> i.group(
                    ActionTriggers.ENTITIES.optionalFieldOf("entity").forGetter(PetAttack::entity),
                    VersusTriggers.OtherPlayer.CODEC.fieldOf("target").forGetter(PetAttack::target)
                ).apply(i, PetAttack::new));

        /** The owner of the pet that dealt {@code hurt}, if the hit fits the config. */
        @Nullable
        ServerPlayer owner(final Hurt hurt) {
            // Uses the causing entity of the source, so a pet hit is recognised through that
            // entity rather than through a projectile's direct entity.
            final var attacker = hurt.source().getEntity();
            // Null when the attacker is not ownable or its type fails the entity filter.
            if (!(attacker instanceof OwnableEntity pet)
                || !this.entity.map(e -> ActionTriggers.is(attacker, e)).orElse(true)) {
                return null;
            }
            // The owner is looked up by UUID in the server's player list, so an owner who is not
            // online yields null and the hit earns nothing.
            final var owner = pet.getOwnerReference();
            return owner == null ? null
                : hurt.victim().level().getServer().getPlayerList().getPlayer(owner.getUUID());
        }
    }

    /** {@code player}'s pet hurt the other team. */
    public static final TriggerType<PetAttack> PET_ATTACK = new SimpleTriggerType<>(
        LockoutMod.id("pet_attack"),
        PetAttack.CODEC,
        config -> (event, context) -> {
            // Short-circuits when the event is not damage or death, so owner is only resolved for
            // real hits and hurt is non-null whenever owner is.
            final var hurt = Hurt.of(event);
            final var owner = hurt == null ? null : config.owner(hurt);
            if (owner != null && config.target().matches(owner, hurt.victim(), context)) {
                // The pet's owner, not the pet, completes the goal.
                context.complete(owner);
            }
        },
        config -> config.entity().flatMap(ActionTriggers::spawnEgg)
    );
}
