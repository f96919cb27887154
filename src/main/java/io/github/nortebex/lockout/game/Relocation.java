package io.github.nortebex.lockout.game;

import io.github.nortebex.lockout.core.AreaPicker;
import io.github.nortebex.lockout.core.ArrivalGrid;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.core.SectionPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.TicketType;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Where the area for a match goes: a centre away from earlier areas and the
 * lobby, outside water biomes, and the safe arrival spots around it.
 */
public final class Relocation {

	public static final int MAX_CENTERS = 3;
	/** How many rings, in blocks, are searched around a centre for a safe spot. */
	public static final int SPOT_SEARCH_RADIUS = 48;
	/** The radius, in chunks, of the area loaded around a centre before searching. */
	private static final int LOAD_RADIUS = 3;
	/** The rings of the spiral walked outward from a landing spot to gather {@link Arrival#spots() arrival spots}. */
	public static final int ARRIVAL_RINGS = 8;

	/**
	 * A centre whose biome carries any of these tags is rejected by acceptableBiome.
	 */
	private static final List<TagKey<Biome>> WATER_BIOMES = List.of(BiomeTags.IS_OCEAN, BiomeTags.IS_RIVER, BiomeTags.IS_BEACH);

	/**
	 * Where a match begins and the further safe spots around it.
	 *
	 * @param spot  the main arrival spot
	 * @param spots the main spot first, then the safe spots found around it
	 */
	public record Arrival(BlockPos spot, List<BlockPos> spots) {
		/**
		 * The copy keeps later changes to the caller's list out of this record. It also rejects
		 * null spots.
		 */
		public Arrival {
			spots = List.copyOf(spots);
		}

		/** An arrival with only its main spot. */
		public static Arrival at(BlockPos spot) {
			return new Arrival(spot, List.of(spot));
		}

		/** The spot at the given index, or the main spot when there are not that many. */
		public BlockPos spotFor(int index) {
			// Indexes past the list fall back to the main spot, so extra players share it. A
			// negative index still reaches get and throws.
			return index < spots.size() ? spots.get(index) : spot;
		}
	}

	/** Finds the arrival spots around an area centre. */
	@FunctionalInterface
	public interface SpotFinder {
		/** The arrival spots around the given area centre, if a safe one is found. */
		CompletableFuture<Optional<Arrival>> find(ServerLevel level, BlockPos center);
	}

	/** Where relocation reads biomes from. */
	@FunctionalInterface
	public interface BiomeLookup {
		/** The biome at the given column. */
		Holder<Biome> biomeAt(ServerLevel level, int x, int z);
	}

	/**
	 * The default finder loads the chunks around a centre before searching.
	 */
	public static final SpotFinder LOADING_SPOT_FINDER = Relocation::loadAndSearch;

	/** Biomes taken from the level's noise at sea level, without loading chunks. */
	public static final BiomeLookup NOISE_BIOMES =
			(level, x, z) -> level.getUncachedNoiseBiome(
					QuartPos.fromBlock(x), QuartPos.fromBlock(level.getSeaLevel()), QuartPos.fromBlock(z));

	private AreaPicker picker = AreaPicker.DEFAULT;
	private SpotFinder spotFinder;
	private BiomeLookup biomes = NOISE_BIOMES;

	public Relocation() {
		spotFinder = LOADING_SPOT_FINDER;
	}

	/** Replaces the area picker. */
	public void setPicker(AreaPicker picker) {
		this.picker = picker;
	}

	/** Replaces how arrival spots are found. */
	public void setSpotFinder(SpotFinder spotFinder) {
		this.spotFinder = spotFinder;
	}

	/** Replaces where biomes come from. */
	public void setBiomeLookup(BiomeLookup biomes) {
		this.biomes = biomes;
	}

	/**
	 * Picks the next area centre, at sea level, away from the previous areas
	 * (or the world spawn when there are none) and the lobby spawn, in a biome
	 * that is not ocean, river or beach. Empty when the picker finds none.
	 */
	public Optional<BlockPos> pickCenter(ServerLevel level, AreaHistory history, BlockPos worldSpawn, BlockPos lobbySpawn, Random random) {
		// With no earlier areas, the world spawn is the one area kept clear. The list must be
		// mutable because the lobby spawn is always added as well.
		List<AreaPicker.Center> taken = new ArrayList<>(history.areas().isEmpty()
				? List.of(new AreaPicker.Center(worldSpawn.getX(), worldSpawn.getZ()))
				: history.areas().stream().map(AreaHistory.Area::horizontalCenter).toList());
		taken.add(new AreaPicker.Center(lobbySpawn.getX(), lobbySpawn.getZ()));
		// Only X and Z are picked. Y is set to sea level, the same height at which NOISE_BIOMES
		// reads the biome.
		return picker.pick(random, taken, center -> acceptableBiome(biomes.biomeAt(level, center.x(), center.z())))
				.map(center -> new BlockPos(center.x(), level.getSeaLevel(), center.z()));
	}

	/** Whether the biome is none of ocean, river or beach. */
	public static boolean acceptableBiome(Holder<Biome> biome) {
		return WATER_BIOMES.stream().noneMatch(biome::is);
	}

	/** The arrival spots around the given centre, found by the current spot finder. */
	public CompletableFuture<Optional<Arrival>> findSpot(ServerLevel level, BlockPos center) {
		return spotFinder.find(level, center);
	}

	private static CompletableFuture<Optional<Arrival>> loadAndSearch(ServerLevel level, BlockPos center) {
		ChunkPos chunk = ChunkPos.containing(center);
		// When all 7x7 chunks are already loaded, the search runs at once and an already-completed
		// future is returned.
		if (loaded(level, chunk)) return CompletableFuture.completedFuture(findSafeSpot(level, center, SPOT_SEARCH_RADIUS).map(spot -> arrival(level, spot)));
		TicketType loading = TicketType.PLAYER_LOADING;
		// Radius 3 chunks around the centre chunk covers at least 48 blocks on each side, enough
		// for SPOT_SEARCH_RADIUS. The search then runs on the server executor. The ticket is
		// removed first, whether or not loading failed.
		return level.getChunkSource().addTicketAndLoadWithRadius(loading, chunk, LOAD_RADIUS)
				.handleAsync((loaded, failure) -> {
					level.getChunkSource().removeTicketWithRadius(loading, chunk, LOAD_RADIUS);
					// Rethrowing makes the returned future complete exceptionally with the load
					// failure.
					if (failure != null) throw new CompletionException(failure);
					return findSafeSpot(level, center, SPOT_SEARCH_RADIUS).map(spot -> arrival(level, spot));
				}, level.getServer());
	}

	/** Whether every chunk within {@link #LOAD_RADIUS} of the given chunk is loaded. */
	private static boolean loaded(ServerLevel level, ChunkPos chunk) {
		for (int dx = -LOAD_RADIUS; dx <= LOAD_RADIUS; dx++) {
			for (int dz = -LOAD_RADIUS; dz <= LOAD_RADIUS; dz++) {
				if (!level.hasChunk(chunk.x() + dx, chunk.z() + dz)) return false;
			}
		}
		return true;
	}

	/** The first safe spot found ring by ring outward from the given centre, if any. */
	public static Optional<BlockPos> findSafeSpot(ServerLevel level, BlockPos center, int radius) {
		for (int r = 0; r <= radius; r++) {
			for (int dx = -r; dx <= r; dx++) {
				// Edge columns (|dx| == r) visit every dz; inner columns jump from -r straight to
				// r. Ring r has 8r cells, e.g. r=2 gives 16. At r=0 the step is 1, so only the
				// centre is tried.
				int step = Math.abs(dx) == r ? 1 : Math.max(1, 2 * r); // only the ring's perimeter
				for (int dz = -r; dz <= r; dz += step) {
					Optional<BlockPos> spot = safeSpot(level, center.getX() + dx, center.getZ() + dz);
					if (spot.isPresent()) return spot;
				}
			}
		}
		return Optional.empty();
	}

	/**
	 * The arrival at a landing spot: the spot itself, then the safe spots of
	 * the surrounding {@link ArrivalGrid} spiral that lie in loaded chunks.
	 */
	public static Arrival arrival(ServerLevel level, BlockPos spot) {
		List<BlockPos> spots = new ArrayList<>();
		spots.add(spot);
		for (ArrivalGrid.Cell cell : ArrivalGrid.spiral(ARRIVAL_RINGS)) {
			int x = spot.getX() + cell.blockX();
			int z = spot.getZ() + cell.blockZ();
			// Ring 0 is skipped because the landing spot is already first. Only loaded chunks are
			// read, so no chunk load is triggered here.
			if (cell.ring() > 0 && level.hasChunk(SectionPos.blockToSectionCoord(x), SectionPos.blockToSectionCoord(z))) {
				safeSpot(level, x, z).ifPresent(spots::add);
			}
		}
		return new Arrival(spot, spots);
	}

	/**
	 * A spot a player can stand in: sturdy ground without fluid under two
	 * passable blocks, with nothing above.
	 */
	public static Optional<BlockPos> safeSpot(ServerLevel level, int x, int z) {
		// y is the first block above the highest non-leaf blocking block, so the ground under a
		// tree canopy is found. The sky check below then rejects it.
		int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
		// y at the minimum means the column has no ground. The head block must also fit under the
		// maximum height.
		if (y <= level.getMinY() || y + 1 > level.getMaxY()) return Optional.empty(); // no room within the build height
		BlockPos feet = new BlockPos(x, y, z);
		BlockPos ground = feet.below();
		BlockState below = level.getBlockState(ground);
		// The ground needs a sturdy top face and no fluid, so waterlogged blocks are rejected.
		boolean solid = below.getFluidState().isEmpty() && below.isFaceSturdy(level, ground, Direction.UP);
		boolean free = passable(level.getBlockState(feet)) && passable(level.getBlockState(feet.above()));
		boolean sky = y >= level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z); // nothing above, leaves included
		return solid && free && sky ? Optional.of(feet) : Optional.empty();
	}

	private static boolean passable(BlockState state) {
		// && binds tighter than ||: air passes, or a replaceable block with no fluid that is not
		// fire.
		return state.isAir() || state.canBeReplaced() && state.getFluidState().isEmpty() && !state.is(BlockTags.FIRE);
	}
}
