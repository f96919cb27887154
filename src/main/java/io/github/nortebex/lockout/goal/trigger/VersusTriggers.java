/*
 * Defines four trigger types that involve another player: take_damage, projectile_hit, kill_player
 * and hook_entity. Each has a config record whose MapCodec validates field combinations and whose
 * matches method tests one event against the config. The take_damage, projectile_hit and
 * hook_entity trackers are stateless lambdas that complete the goal on the first matching event.
 * kill_player instead builds a KillPlayerTracker, which keeps who last killed whom and who each
 * killer has killed, and saves both as JSON progress. Whether another player counts is asked of
 * the GoalContext through OtherPlayer, never decided here.
 */
package io.github.nortebex.lockout.goal.trigger;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.github.nortebex.lockout.LockoutMod;
import io.github.nortebex.lockout.event.LockoutEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.advancements.predicates.ItemPredicate;
import net.minecraft.core.HolderSet;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.registries.Registries;
import net.minecraft.core.registries.codec.RegistryCodecs;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Triggers involving other players: taking damage, hitting with projectiles, killing and hooking.
 * Which players count is decided through {@link GoalContext#areOpponents}.
 */
public final class VersusTriggers {
	/**
	 * Shared by TakeDamage and KillPlayer for their damage_type field: a holder set over the
	 * damage type registry.
	 */
	private static final Codec<HolderSet<DamageType>> DAMAGE_TYPES = RegistryCodecs.holderSet(Registries.DAMAGE_TYPE);

	/**
	 * This and the three type fields below are assigned in the static block at the end of the
	 * class.
	 */
	public static final TriggerType<TakeDamage> TAKE_DAMAGE;

	public static final TriggerType<ProjectileHit> PROJECTILE_HIT;

	public static final TriggerType<KillPlayer> KILL_PLAYER;

	public static final TriggerType<HookEntity> HOOK_ENTITY;

	/**
	 * Who an event must have come from, relative to the player holding the goal.
	 */
	public enum OtherPlayer implements StringRepresentable {
		/**
		 * The only constant, written as "opponent" in configs.
		 */
		OPPONENT("opponent");

		/**
		 * Reads and writes the constants by their serialized names.
		 */
		public static final Codec<OtherPlayer> CODEC = StringRepresentable.fromEnum(OtherPlayer::values);

		private final String name;

		OtherPlayer(String name) {
			this.name = name;
		}

		@Override
		public String getSerializedName() {
			return this.name;
		}

		/**
		 * The receiver is not inspected: the answer comes from context.areOpponents, with player
		 * as the goal's player and other as the event's other party.
		 */
		boolean matches(ServerPlayer player, ServerPlayer other, GoalContext context) {
			return context.areOpponents(player, other);
		}
	}

	/**
	 * Each field that is present narrows which damage counts; an absent field lets every damage
	 * pass that check.
	 */
	public record TakeDamage(
		Optional<HolderSet<DamageType>> damageType,
		Optional<HolderSet<EntityType<?>>> attacker,
		Optional<OtherPlayer> from
	) {
		/**
		 * The validation rejects a config with all three fields absent, since it would complete on
		 * any damage at all.
		 */
		static final MapCodec<TakeDamage> CODEC = RecordCodecBuilder
			.<TakeDamage>mapCodec(
				i -> i
					.group(
						DAMAGE_TYPES.optionalFieldOf("damage_type").forGetter(TakeDamage::damageType),
						ActionTriggers.ENTITIES.optionalFieldOf("attacker").forGetter(TakeDamage::attacker),
						OtherPlayer.CODEC.optionalFieldOf("from").forGetter(TakeDamage::from)
					)
					.apply(i, TakeDamage::new)
			)
			.validate(
				config -> config.damageType().isEmpty() && config.attacker().isEmpty() && config.from().isEmpty()
					? DataResult.error(() -> "take_damage needs at least one of damage_type, attacker and \"from\"")
					: DataResult.success(config)
			);

		/**
		 * Three checks are combined, each true when its field is absent. attacker tests the
		 * causing entity from getEntity and fails when there is none. With from set, damage from a
		 * zombie fails because the causing entity is not a ServerPlayer; a hit from an opponent
		 * passes.
		 */
		boolean matches(LockoutEvent.PlayerDamaged damage, GoalContext context) {
			boolean type = this.damageType.map(set -> set.contains(damage.source().typeHolder())).orElse(true);
			boolean caused = this.attacker
				.map(set -> damage.source().getEntity() != null && ActionTriggers.is(damage.source().getEntity(), set))
				.orElse(true);
			boolean by = this.from.map(who -> {
				Entity entity = damage.source().getEntity();
				return entity instanceof ServerPlayer other && who.matches(damage.player(), other, context);
			}).orElse(true);
			return type && caused && by;
		}
	}

	/**
	 * Both fields are required; there is no default target.
	 */
	public record ProjectileHit(
		HolderSet<EntityType<?>> projectile,
		OtherPlayer target
	) {
		static final MapCodec<ProjectileHit> CODEC = RecordCodecBuilder
			.mapCodec(
				i -> i
					.group(
						ActionTriggers.ENTITIES.fieldOf("projectile").forGetter(ProjectileHit::projectile),
						OtherPlayer.CODEC.fieldOf("target").forGetter(ProjectileHit::target)
					)
					.apply(i, ProjectileHit::new)
			);

		/**
		 * The projectile's type must be in the set, and the entity hit must be a ServerPlayer who
		 * is an opponent of the event's player.
		 */
		boolean matches(LockoutEvent.ProjectileHit hit, GoalContext context) {
			return ActionTriggers.is(hit.projectile(), this.projectile)
				&& hit.target() instanceof ServerPlayer victim
				&& this.target.matches(hit.player(), victim, context);
		}
	}

	/**
	 * Which opponent kills count.
	 *
	 * <ul>
	 *   <li>{@code damage_type}, {@code direct_entity}, {@code weapon} and {@code unarmed} filter the
	 *       kill itself; {@code unarmed} needs a direct player attack with no weapon item.</li>
	 *   <li>{@code revenge} only counts killing the opponent who last killed you.</li>
	 *   <li>{@code every_opponent} needs a matching kill of every current opponent.</li>
	 * </ul>
	 * {@code revenge} and {@code every_opponent} cannot be combined.
	 */
	public record KillPlayer(
		Optional<HolderSet<DamageType>> damageType,
		Optional<HolderSet<EntityType<?>>> directEntity,
		Optional<ItemPredicate> weapon,
		boolean unarmed,
		boolean revenge,
		boolean everyOpponent
	) {
		/**
		 * The three flags default to false; the validation rejects revenge and every_opponent
		 * together.
		 */
		static final MapCodec<KillPlayer> CODEC = RecordCodecBuilder
			.<KillPlayer>mapCodec(
				i -> i
					.group(
						DAMAGE_TYPES.optionalFieldOf("damage_type").forGetter(KillPlayer::damageType),
						ActionTriggers.ENTITIES.optionalFieldOf("direct_entity").forGetter(KillPlayer::directEntity),
						ItemPredicate.CODEC.optionalFieldOf("weapon").forGetter(KillPlayer::weapon),
						Codec.BOOL.optionalFieldOf("unarmed", false).forGetter(KillPlayer::unarmed),
						Codec.BOOL.optionalFieldOf("revenge", false).forGetter(KillPlayer::revenge),
						Codec.BOOL.optionalFieldOf("every_opponent", false).forGetter(KillPlayer::everyOpponent)
					)
					.apply(i, KillPlayer::new)
			)
			.validate(
				config -> config.revenge() && config.everyOpponent()
					? DataResult.error(() -> "kill_player takes either \"revenge\" or \"every_opponent\", not both")
					: DataResult.success(config)
			);

		/**
		 * Tests only the kill itself; whether the victim is an opponent, revenge and
		 * every_opponent are handled in KillPlayerTracker. A weapon predicate fails when the
		 * source has no weapon item. With unarmed, a bow kill fails because the direct entity is
		 * the arrow, not the killer, and a sword melee kill fails because the weapon item is not
		 * empty.
		 */
		boolean matches(LockoutEvent.EntityKilled kill) {
			DamageSource source = kill.source();
			ItemStack weaponItem = source.getWeaponItem();
			boolean type = this.damageType.map(set -> set.contains(source.typeHolder())).orElse(true);
			boolean direct = this.directEntity
				.map(set -> source.getDirectEntity() != null && ActionTriggers.is(source.getDirectEntity(), set))
				.orElse(true);
			boolean with = this.weapon.map(predicate -> weaponItem != null && predicate.test(weaponItem)).orElse(true);
			boolean bare = !this.unarmed
				|| source.getDirectEntity() == kill.player()
					&& source.is(DamageTypes.PLAYER_ATTACK)
					&& (weaponItem == null || weaponItem.isEmpty());
			return type && direct && with && bare;
		}
	}

	/**
	 * Remembers who last killed whom, for {@code revenge}, and which opponents each player has
	 * killed, for {@code every_opponent}; both are saved with the progress.
	 */
	static final class KillPlayerTracker implements Tracker {
		/**
		 * UUID-to-UUID map written as a JSON object with string UUID keys and values.
		 */
		private static final Codec<Map<UUID, UUID>> KILLERS = Codec.unboundedMap(UUIDUtil.STRING_CODEC, UUIDUtil.STRING_CODEC);

		private final KillPlayer config;

		/**
		 * Victim &rarr; who killed them last.
		 */
		private final Map<UUID, UUID> lastKillers = new HashMap<>();

		/**
		 * Killer &rarr; the opponents they have killed. Only used by {@code every_opponent}.
		 */
		private final PlayerSets killed = new PlayerSets();

		KillPlayerTracker(KillPlayer config) {
			this.config = config;
		}

		/**
		 * Only kills of a ServerPlayer who is an opponent of the killer are considered, and the
		 * tick branch below is reached only for other events.
		 */
		@Override
		public void handle(LockoutEvent event, GoalContext context) {
			if (event instanceof LockoutEvent.EntityKilled kill
				&& kill.victim() instanceof ServerPlayer victim
				&& context.areOpponents(kill.player(), victim)) {
				ServerPlayer killer = kill.player();
				// Judged before it is overwritten: revenge only counts on the player who last
				// killed the killer.
				boolean avenged = victim.getUUID().equals(this.lastKillers.get(killer.getUUID()));
				// The last killer is recorded before the kill filters run, so a kill that does not
				// match still makes the killer the one to avenge. Trace: A kills B and lastKillers
				// maps B to A; when B later kills A, avenged is true for B.
				if (this.config.revenge()) {
					this.lastKillers.put(victim.getUUID(), killer.getUUID());
					context.progressChanged();
				}
				// Filters such as damage_type or unarmed are checked only after the revenge
				// bookkeeping above.
				if (!this.config.matches(kill)) {
					return;
				}
				// The victim's UUID is stored as a string under the killer; the goal completes
				// once every current opponent is in that set.
				if (this.config.everyOpponent()) {
					this.killed.add(killer.getUUID(), victim.getUUID().toString());
					context.progressChanged();
					if (this.killedEveryOpponent(killer, context)) {
						context.complete(killer);
					}
				} else if (!this.config.revenge() || avenged) {
					context.complete(killer);
				}
			} else if (event instanceof LockoutEvent.PlayerTick tick) {
				// The set of opponents can change after a kill, so the tally is also checked on ticks.
				if (this.config.everyOpponent()
					&& this.killed.size(tick.player().getUUID()) > 0
					&& this.killedEveryOpponent(tick.player(), context)) {
					context.complete(tick.player());
				}
			}
		}

		/**
		 * False when the player has no opponents. Kills of players who are no longer opponents
		 * stay stored but are not required. Trace: opponents X and Y with only X killed gives
		 * false; once Y stops being an opponent, the next tick gives true.
		 */
		private boolean killedEveryOpponent(ServerPlayer player, GoalContext context) {
			Set<UUID> opponents = context.opponents(player);
			return !opponents.isEmpty() && opponents.stream()
				.allMatch(opponent -> this.killed.contains(player.getUUID(), opponent.toString()));
		}

		/**
		 * Shows the number of entries in the player's killed set, only for every_opponent.
		 */
		@Override
		public Optional<Component> describeProgress(UUID player, Optional<ServerPlayer> online) {
			return this.config.everyOpponent()
				? Optional.of(Component.translatable("lockout.debug.progress.opponents_killed", this.killed.size(player)))
				: Optional.empty();
		}

		/**
		 * getOrThrow makes an encoding failure throw instead of writing partial progress.
		 */
		@Override
		public JsonElement saveProgress() {
			JsonObject progress = new JsonObject();
			progress.add("last_killers", KILLERS.encodeStart(JsonOps.INSTANCE, this.lastKillers).getOrThrow());
			progress.add("killed", this.killed.save());
			return progress;
		}

		/**
		 * lastKillers is cleared and killed is loaded from JsonNull before any key is read, so
		 * earlier state is not merged with the loaded state. A non-object value, or an absent key,
		 * reads nothing further.
		 */
		@Override
		public void loadProgress(JsonElement progress) {
			this.lastKillers.clear();
			this.killed.load(JsonNull.INSTANCE);
			if (progress.isJsonObject()) {
				JsonObject object = progress.getAsJsonObject();
				if (object.has("last_killers")) {
					// A malformed last_killers value throws through getOrThrow.
					this.lastKillers.putAll(KILLERS.parse(JsonOps.INSTANCE, object.get("last_killers")).getOrThrow());
				}
				if (object.has("killed")) {
					this.killed.load(object.get("killed"));
				}
			}
		}
	}

	/**
	 * At most one of entity and target may be set; both absent is allowed.
	 */
	public record HookEntity(
		Optional<HolderSet<EntityType<?>>> entity,
		Optional<OtherPlayer> target
	) {
		static final MapCodec<HookEntity> CODEC = RecordCodecBuilder
			.<HookEntity>mapCodec(
				i -> i
					.group(
						ActionTriggers.ENTITIES.optionalFieldOf("entity").forGetter(HookEntity::entity),
						OtherPlayer.CODEC.optionalFieldOf("target").forGetter(HookEntity::target)
					)
					.apply(i, HookEntity::new)
			)
			.validate(
				config -> config.entity().isPresent() && config.target().isPresent()
					? DataResult.error(() -> "hook_entity takes either \"entity\" or \"target\", not both")
					: DataResult.success(config)
			);

		/**
		 * With entity, the hooked entity's type must be in the set. With target, it must be a
		 * ServerPlayer opponent. With neither, any Mob counts: hooking a cow passes, while hooking
		 * a player or an item entity fails.
		 */
		boolean matches(LockoutEvent.EntityHooked hooked, GoalContext context) {
			if (this.entity.isPresent()) {
				return ActionTriggers.is(hooked.entity(), this.entity.get());
			}
			if (this.target.isPresent()) {
				return hooked.entity() instanceof ServerPlayer other
					&& this.target.get().matches(hooked.player(), other, context);
			}
			return hooked.entity() instanceof Mob;
		}
	}

	static {
		// Completes the goal for the player who took the damage.
		TAKE_DAMAGE = new SimpleTriggerType<>(
			LockoutMod.id("take_damage"),
			TakeDamage.CODEC,
			config -> (event, context) -> {
				if (event instanceof LockoutEvent.PlayerDamaged damage && config.matches(damage, context)) {
					context.complete(damage.player());
				}
			},
			config -> Optional.empty()
		);
		// Completes the goal for the event's player, who is checked against the target.
		PROJECTILE_HIT = new SimpleTriggerType<>(
			LockoutMod.id("projectile_hit"),
			ProjectileHit.CODEC,
			config -> (event, context) -> {
				if (event instanceof LockoutEvent.ProjectileHit hit && config.matches(hit, context)) {
					context.complete(hit.player());
				}
			},
			config -> Optional.empty()
		);
		// Each configured trigger gets its own KillPlayerTracker, so kill records are not shared
		// between goals.
		KILL_PLAYER = new SimpleTriggerType<>(LockoutMod.id("kill_player"), KillPlayer.CODEC, KillPlayerTracker::new, config -> Optional.empty());
		// The fishing rod icon is returned for every config.
		HOOK_ENTITY = new SimpleTriggerType<>(
			LockoutMod.id("hook_entity"),
			HookEntity.CODEC,
			config -> (event, context) -> {
				if (event instanceof LockoutEvent.EntityHooked hooked && config.matches(hooked, context)) {
					context.complete(hooked.player());
				}
			},
			config -> Optional.of(new ItemStack(Items.FISHING_ROD))
		);
	}

	private VersusTriggers() {
	}
}
