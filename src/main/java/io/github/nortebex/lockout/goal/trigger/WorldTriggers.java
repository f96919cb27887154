/*
 * Defines two trigger types: biome, which completes the goal on the first tick the player's block
 * position lies in one of the listed biomes, and statistic, which sums one or more player
 * statistics. The statistic tracker takes a per-player baseline, when the player is prepared or
 * else on their first tick. It completes once the sum has grown by the threshold over that
 * baseline, and the baselines are what it saves as progress.
 */
package io.github.nortebex.lockout.goal.trigger;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.github.nortebex.lockout.LockoutMod;
import io.github.nortebex.lockout.event.LockoutEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.core.registries.codec.RegistryCodecs;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stat;
import net.minecraft.stats.StatType;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.world.level.biome.Biome;

/**
 * Triggers that follow the player around the world: the biome they stand in and the statistics
 * they build up.
 */
public final class WorldTriggers {
	/**
	 * Holder set over the biome registry, read from the biome field.
	 */
	private static final Codec<HolderSet<Biome>> BIOMES = RegistryCodecs.holderSet(Registries.BIOME);

	/**
	 * Built on the state tracker, so the biome is tested on every player tick and no progress is
	 * kept or saved.
	 */
	public static final TriggerType<InBiome> BIOME = new SimpleTriggerType<>(
		LockoutMod.id("biome"),
		InBiome.CODEC,
		config -> SimpleTriggerType.state(config::test),
		config -> Optional.empty()
	);

	/**
	 * Each configured trigger gets its own StatisticTracker with its own baselines.
	 */
	public static final TriggerType<Statistic> STATISTIC = new SimpleTriggerType<>(
		LockoutMod.id("statistic"),
		Statistic.CODEC,
		StatisticTracker::new,
		config -> Optional.empty()
	);

	public record InBiome(HolderSet<Biome> biome) {
		static final MapCodec<InBiome> CODEC = RecordCodecBuilder
			.mapCodec(i -> i.group(BIOMES.fieldOf("biome").forGetter(InBiome::biome)).apply(i, InBiome::new));

		/**
		 * The biome is looked up at the player's block position in their current level.
		 */
		boolean test(ServerPlayer player) {
			return this.biome.contains(player.level().getBiome(player.blockPosition()));
		}
	}

	/**
	 * All stats share the one stat type they were resolved under; threshold is at least 1.
	 */
	public record Statistic(List<Stat<?>> stats, int threshold) {
		/**
		 * stat_type defaults to minecraft:custom. value accepts one id or a list and must not be
		 * empty.
		 */
		private record Raw(Identifier type, List<Identifier> values, int threshold) {
			static final MapCodec<Raw> CODEC = RecordCodecBuilder.mapCodec(
				i -> i.group(
					Identifier.CODEC.optionalFieldOf("stat_type", Identifier.withDefaultNamespace("custom")).forGetter(Raw::type),
					ExtraCodecs.nonEmptyList(ExtraCodecs.compactListCodec(Identifier.CODEC)).fieldOf("value").forGetter(Raw::values),
					ExtraCodecs.POSITIVE_INT.fieldOf("threshold").forGetter(Raw::threshold)
				).apply(i, Raw::new)
			);
		}

		/**
		 * Decoding resolves ids into stats. Encoding takes the stat type from the first stat and
		 * writes every stat's value id, relying on all stats sharing that type.
		 */
		static final MapCodec<Statistic> CODEC = Raw.CODEC.flatXmap(
			Statistic::resolve,
			statistic -> DataResult.success(new Raw(
				BuiltInRegistries.STAT_TYPE.getKey(statistic.stats().getFirst().getType()),
				statistic.stats().stream().map(Statistic::valueId).toList(),
				statistic.threshold()
			))
		);

		/**
		 * Fails on an unknown stat type, or at the first value its registry does not know, with
		 * that value's message; the stats are stored as an unmodifiable copy.
		 */
		private static DataResult<Statistic> resolve(Raw raw) {
			StatType<?> type = BuiltInRegistries.STAT_TYPE.getValue(raw.type());
			if (type == null) {
				return DataResult.error(() -> "Unknown statistic type " + raw.type());
			}
			List<Stat<?>> stats = new ArrayList<>();
			for (Identifier value : raw.values()) {
				DataResult<Stat<?>> stat = stat(type, value);
				if (stat.error().isPresent()) {
					return DataResult.error(stat.error().get().messageSupplier());
				}
				stats.add(stat.getOrThrow());
			}
			return DataResult.success(new Statistic(List.copyOf(stats), raw.threshold()));
		}

		/**
		 * Looks the value up in the stat type's own registry and builds the stat for it.
		 */
		private static <T> DataResult<Stat<?>> stat(StatType<T> type, Identifier value) {
			return type.getRegistry().getOptional(value)
				.<DataResult<Stat<?>>>map(v -> DataResult.success(type.get(v)))
				.orElseGet(() -> DataResult.error(() -> "Unknown value " + value + " for statistic type " + BuiltInRegistries.STAT_TYPE.getKey(type)));
		}

		/**
		 * Inverse of stat: the id of the stat's value in its type's registry.
		 */
		private static <T> Identifier valueId(Stat<T> stat) {
			return stat.getType().getRegistry().getKey(stat.getValue());
		}

		/**
		 * Trace: for two stats at 300 and 200 the result is 500.
		 */
		int value(ServerPlayer player) {
			int sum = 0;
			for (Stat<?> stat : this.stats) {
				sum += player.getStats().getValue(stat);
			}
			return sum;
		}
	}

	static final class StatisticTracker implements Tracker {
		private final Statistic config;
		/**
		 * Per-player baseline sums, keyed by UUID; these are the saved progress.
		 */
		private final PlayerCounts baselines = new PlayerCounts();

		StatisticTracker(Statistic config) {
			this.config = config;
		}

		/**
		 * Takes the current sum as the baseline, so counts gathered before are ignored.
		 */
		@Override
		public void onPrepared(ServerPlayer player) {
			this.baselines.set(player.getUUID(), this.config.value(player));
		}

		@Override
		public void handle(LockoutEvent event, GoalContext context) {
			if (!(event instanceof LockoutEvent.PlayerTick tick)) {
				return;
			}
			// A player without a baseline gets one now and is not checked this tick, so completion
			// needs at least one later tick.
			if (!this.baselines.has(tick.player().getUUID())) {
				this.baselines.set(tick.player().getUUID(), this.config.value(tick.player()));
				context.progressChanged();
				return;
			}
			// Trace: baseline 1200, threshold 1000, current sum 2250 gives 1050, which completes.
			if (this.config.value(tick.player()) - this.baselines.get(tick.player().getUUID()) >= this.config.threshold()) {
				context.complete(tick.player());
			}
		}

		@Override
		public Optional<Component> describeProgress(UUID player, Optional<ServerPlayer> online) {
			// Offline players show only their baseline, since their current sum needs the online
			// player.
			if (!this.baselines.has(player)) {
				return Optional.of(Component.translatable("lockout.debug.progress.not_counted"));
			}
			int baseline = this.baselines.get(player);
			if (online.isEmpty()) {
				return Optional.of(Component.translatable("lockout.debug.progress.offline", baseline));
			}
			int counted = this.config.value(online.get()) - baseline;
			// Distance statistics count centimetres; show them in blocks.
			if (Statistic.valueId(this.config.stats().getFirst()).getPath().endsWith("_one_cm")) {
				return Optional.of(Component.translatable("lockout.debug.progress.blocks", counted / 100, this.config.threshold() / 100));
			}
			return Optional.of(Component.translatable("lockout.debug.progress.count", counted, this.config.threshold()));
		}

		@Override
		public JsonElement saveProgress() {
			// Baselines are the only state, so they are saved and loaded directly.
			return this.baselines.save();
		}

		@Override
		public void loadProgress(JsonElement progress) {
			this.baselines.load(progress);
		}
	}

	private WorldTriggers() {
	}
}
