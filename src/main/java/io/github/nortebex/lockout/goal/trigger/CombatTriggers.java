/*
 * Defines three goal trigger types tied to combat and status: killing entities, dying in a
 * described way, and carrying status effects. Each type pairs a record config, decoded through a
 * MapCodec, with a factory that turns the config into an event handler and a function that derives
 * an optional item stack from the config. Kill goals keep per-player counts in KillTracker, which
 * can be saved and reloaded as JSON. Death goals complete on the first matching PlayerDied event,
 * and effect goals hand their test to SimpleTriggerType.state.
 */
package io.github.nortebex.lockout.goal.trigger;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.github.nortebex.lockout.LockoutMod;
import io.github.nortebex.lockout.event.LockoutEvent;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.advancements.predicates.entity.EntityPredicate;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.core.registries.codec.RegistryCodecs;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.FallLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;

public final class CombatTriggers {
    /**
     * Decodes a set of damage types from the damage type registry; used by the damage_type field
     * of die.
     */
    private static final Codec<HolderSet<DamageType>> DAMAGE_TYPES = RegistryCodecs.holderSet(Registries.DAMAGE_TYPE);
    /**
     * Package-visible codec for a set of mob effects; used here by the effect field.
     */
    static final Codec<HolderSet<MobEffect>> EFFECTS = RegistryCodecs.holderSet(Registries.MOB_EFFECT);

    public record KillEntity(HolderSet<EntityType<?>> entity, Optional<EntityPredicate> predicate,
                             int count) {
        /**
         * count is optional, defaults to 1 and must be positive, so a config without count is met
         * by the first matching kill.
         */
        static final MapCodec<KillEntity> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                ActionTriggers.ENTITIES.fieldOf("entity").forGetter(KillEntity::entity),
                EntityPredicate.CODEC.optionalFieldOf("predicate").forGetter(KillEntity::predicate),
                ExtraCodecs.POSITIVE_INT.optionalFieldOf("count", 1).forGetter(KillEntity::count)
        ).apply(i, KillEntity::new));

        /**
         * True when the victim's type is in the entity set and, if a predicate is given, it
         * accepts the killing player and the victim; an absent predicate passes.
         */
        boolean matches(LockoutEvent.EntityKilled kill) {
            return ActionTriggers.is(kill.victim(), this.entity) && this.predicate.map(predicate -> predicate.matches(kill.player(), kill.victim())).orElse(true);
        }
    }

    /**
     * Counts matching kills per player UUID, and counts are not pooled, so each player must reach
     * the target alone.
     */
    static final class KillTracker implements Tracker {
        private final KillEntity config;
        private final PlayerCounts kills = new PlayerCounts();

        KillTracker(final KillEntity config) {
            this.config = config;
        }

        @Override
        public void handle(final LockoutEvent event, final GoalContext context) {
            if (event instanceof LockoutEvent.EntityKilled kill && this.config.matches(kill)) {
                // increment returns the killer's updated count, which is compared with the target
                // below.
                final int count = this.kills.increment(kill.player().getUUID());
                // Progress is signalled on every matching kill, including the one that completes
                // the goal.
                context.progressChanged();
                // With count 3, the third matching kill by the same player completes the goal;
                // later kills also pass the >= test and call complete again.
                if (count >= this.config.count()) context.complete(kill.player());
            }
        }

        @Override
        public Optional<Component> describeProgress(final UUID player, final Optional<ServerPlayer> online) {
            // Shows the stored count against the target for any UUID, whether or not the player is
            // online; the online argument is not used.
            return Optional.of(Component.translatable("lockout.debug.progress.kills", this.kills.get(player), this.config.count()));
        }

        /**
         * Persistence is delegated to PlayerCounts, so kill counts survive a save and reload.
         */
        @Override
        public JsonElement saveProgress() {
            return this.kills.save();
        }

        @Override
        public void loadProgress(final JsonElement progress) {
            this.kills.load(progress);
        }
    }

    /**
     * Uses KillTracker as the handler factory and a spawn egg looked up from the entity set as the
     * item stack.
     */
    public static final TriggerType<KillEntity> KILL_ENTITY = new SimpleTriggerType<>(LockoutMod.id("kill_entity"), KillEntity.CODEC, KillTracker::new,
            config -> ActionTriggers.spawnEgg(config.entity()));


    /**
     * Ids of the eight fall locations that fall_from may name; the same list appears in the
     * decoding error below.
     */
    static final List<String> FALL_LOCATIONS = List.of(FallLocation.GENERIC.id(), FallLocation.LADDER.id(), FallLocation.VINES.id(), FallLocation.WEEPING_VINES.id(), FallLocation.TWISTING_VINES.id(), FallLocation.SCAFFOLDING.id(), FallLocation.OTHER_CLIMBABLE.id(), FallLocation.WATER.id());
    /**
     * Any string outside FALL_LOCATIONS fails decoding, with an error that lists the known ids.
     */
    private static final Codec<String> FALL_LOCATION = Codec.STRING.validate(id -> FALL_LOCATIONS.contains(id) ? DataResult.success(id) : DataResult.error(() -> "Unknown fall location " + id + ", known: " + FALL_LOCATIONS));

    public record Die(Optional<HolderSet<DamageType>> damageType, Optional<HolderSet<EntityType<?>>> killer,
                      Optional<HolderSet<EntityType<?>>> directEntity, Optional<List<String>> fallFrom,
                      Optional<VersusTriggers.OtherPlayer> from) {
        /**
         * fall_from takes one id or a list of ids, but not an empty list; validate rejects a
         * config with every field absent, which would otherwise match any death.
         */
        static final MapCodec<Die> CODEC = RecordCodecBuilder.<Die>mapCodec(i -> i.group(
                        DAMAGE_TYPES.optionalFieldOf("damage_type").forGetter(Die::damageType),
                        ActionTriggers.ENTITIES.optionalFieldOf("killer").forGetter(Die::killer),
                        ActionTriggers.ENTITIES.optionalFieldOf("direct_entity").forGetter(Die::directEntity),
                        ExtraCodecs.nonEmptyList(ExtraCodecs.compactListCodec(FALL_LOCATION)).optionalFieldOf("fall_from").forGetter(Die::fallFrom),
                        VersusTriggers.OtherPlayer.CODEC.optionalFieldOf("from").forGetter(Die::from)
                ).apply(i, Die::new))
                .validate(c -> c.damageType.isEmpty() && c.killer.isEmpty() && c.directEntity.isEmpty() && c.fallFrom.isEmpty() && c.from.isEmpty() ? DataResult.error(() -> "die needs at least one of damage_type, killer, direct_entity, fall_from and \"from\"") : DataResult.success(c));

        /**
         * All present conditions must hold, and each absent one passes.
         */
        boolean matches(LockoutEvent.PlayerDied death, final GoalContext context) {
            final DamageSource source = death.source();
            final boolean type = this.damageType.map(set -> set.contains(source.typeHolder())).orElse(true);
            // killer tests the source's entity and direct_entity its direct entity; a death
            // without that entity fails the condition when it is set.
            final boolean by = this.killer.map(set -> source.getEntity() != null && ActionTriggers.is(source.getEntity(), set)).orElse(true);
            final boolean direct = this.directEntity.map(set -> source.getDirectEntity() != null && ActionTriggers.is(source.getDirectEntity(), set)).orElse(true);
            // A death with no fall location fails any fall_from condition.
            final boolean fell = this.fallFrom.map(list -> death.fallLocation() != null && list.contains(death.fallLocation().id())).orElse(true);
            // from needs a credited player, and OtherPlayer.matches decides how that player must
            // relate to the one who died.
            final boolean from = this.from.map(who -> death.credited() != null && who.matches(death.player(), death.credited(), context)).orElse(true);
            return type && by && direct && fell && from;
        }
    }

    public static final TriggerType<Die> DIE = new SimpleTriggerType<>(LockoutMod.id("die"), Die.CODEC,
            config -> (event, context) -> {
                // The first matching death completes the goal for the dying player; nothing is
                // counted or stored, and the item stack is always empty.
                if (event instanceof LockoutEvent.PlayerDied death && config.matches(death, context)) context.complete(death.player());
            }, config -> Optional.empty());

    public record Effect(Optional<HolderSet<MobEffect>> effect, Optional<Integer> count) {
        // Exactly one of "effect" and "count" must be given.
        static final MapCodec<Effect> CODEC = RecordCodecBuilder.<Effect>mapCodec(i -> i.group(
                EFFECTS.optionalFieldOf("effect").forGetter(Effect::effect),
                ExtraCodecs.POSITIVE_INT.optionalFieldOf("count").forGetter(Effect::count)
        ).apply(i, Effect::new)).validate(c -> c.effect.isPresent() == c.count.isPresent()
                ? DataResult.error(() -> "effect needs either \"effect\" or \"count\"") : DataResult.success(c));

        /**
         * With an effect set, any one active effect in it passes; otherwise the number of active
         * effects is compared with count, so count 3 fails with two effects and passes with three.
         */
        boolean test(final ServerPlayer player) {
            if (this.effect.isPresent()) {
                for (final MobEffectInstance instance : player.getActiveEffects()) {
                    if (this.effect.get().contains(instance.getEffect())) return true;
                }
                return false;
            } else {
                // For a decoded config, the codec guarantees count is present whenever effect is
                // absent, so orElseThrow does not throw.
                return player.getActiveEffects().size() >= this.count.orElseThrow();
            }
        }
    }

    public static final TriggerType<Effect> EFFECT = new SimpleTriggerType<>(LockoutMod.id("effect"), Effect.CODEC,
            config -> SimpleTriggerType.state(config::test), config -> Optional.empty());

    /**
     * Holds only constants and is never instantiated.
     */
    private CombatTriggers() {
    }
}
