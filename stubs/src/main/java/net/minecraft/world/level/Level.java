// Stand-in for the game's net.minecraft.world.level.Level (plain state, no mechanics).
package net.minecraft.world.level;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.clock.WorldClock;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.dimension.end.EnderDragonFight;
import net.minecraft.world.level.levelgen.Heightmap;

// A flat level: solid ground below GROUND_Y, air above, one biome; placed blocks are kept in a map.
public class Level {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");
    public static final Codec<ResourceKey<Level>> RESOURCE_KEY_CODEC = ResourceKey.codec(Registries.DIMENSION);

    public static final int GROUND_Y = 64;

    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;
    private final boolean clientSide;
    private final Map<BlockPos, BlockState> changedBlocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Map<BlockPos, Holder<Biome>> changedBiomes = new HashMap<>();
    private final WorldBorder worldBorder = new WorldBorder();
    private final EnderDragonFight dragonFight;
    // No block above this height differs from the generated air.
    private int highestChange = Integer.MIN_VALUE;

    /**
     * The game's Level is abstract; this one is built directly.
     */
    public Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.dimensionType = DimensionType.of(dimension);
        this.clientSide = clientSide;
        this.dragonFight = dimension == END && !clientSide ? new EnderDragonFight() : null;
    }

    private static ResourceKey<Level> key(String name) {
        return ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace(name));
    }

    public ResourceKey<Level> dimension() {
        return this.dimension;
    }

    public DimensionType dimensionType() {
        return this.dimensionType;
    }

    public boolean isClientSide() {
        return this.clientSide;
    }

    public MinecraftServer getServer() {
        return null;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
    }

    // Entities live in ServerLevel; a level without entity storage takes none.
    public boolean addFreshEntity(Entity entity) {
        return false;
    }

    public WorldBorder getWorldBorder() {
        return this.worldBorder;
    }

    public int getMinY() {
        return this.dimensionType.minY();
    }

    public int getMaxY() {
        return this.dimensionType.minY() + this.dimensionType.height() - 1;
    }

    public int getHeight() {
        return this.dimensionType.height();
    }

    public int getSeaLevel() {
        // This is 63 in every dimension here, while the game takes the sea level from the
        // generator settings, and it is lower in the nether.
        return GROUND_Y - 1;
    }

    public boolean isOutsideBuildHeight(int y) {
        return y < getMinY() || y > getMaxY();
    }

    // The untouched ground: bedrock at the bottom, then the level's stone, topped with grass in the overworld.
    protected BlockState generatedState(BlockPos pos) {
        int y = pos.getY();
        // Outside the build range this gives plain air, where the game gives void air.
        if (y >= GROUND_Y || y < getMinY()) {
            return Blocks.AIR.defaultBlockState();
        }
        if (y == getMinY()) {
            return Blocks.BEDROCK.defaultBlockState();
        }
        if (this.dimension == NETHER) {
            return Blocks.NETHERRACK.defaultBlockState();
        }
        if (this.dimension == END) {
            return Blocks.END_STONE.defaultBlockState();
        }
        return y == GROUND_Y - 1 ? Blocks.GRASS_BLOCK.defaultBlockState() : Blocks.STONE.defaultBlockState();
    }

    public BlockState getBlockState(BlockPos pos) {
        BlockState changed = this.changedBlocks.get(pos);
        return changed != null ? changed : generatedState(pos);
    }

    /**
     * flags is ignored: no neighbour updates, shape updates or client packets follow, unlike the
     * game.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos.getY())) {
            return false;
        }
        BlockPos key = pos.immutable();
        BlockState old = getBlockState(key);
        if (old == state) {
            return false;
        }
        if (state == generatedState(key)) {
            this.changedBlocks.remove(key);
        } else {
            this.changedBlocks.put(key, state);
            this.highestChange = Math.max(this.highestChange, key.getY());
        }
        if (old.getBlock() != state.getBlock()) {
            BlockEntity removed = this.blockEntities.remove(key);
            if (removed != null) {
                removed.setRemoved();
            }
            BlockEntity created = state.getBlock().newBlockEntity(key, state);
            if (created != null) {
                created.setLevel(this);
                this.blockEntities.put(key, created);
            }
        } else {
            BlockEntity entity = this.blockEntities.get(key);
            if (entity != null) {
                entity.setBlockState(state);
            }
        }
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, Block.UPDATE_ALL);
    }

    public boolean removeBlock(BlockPos pos, boolean movedByPiston) {
        // This always sets air and ignores movedByPiston; the game puts back the fluid's block, so
        // water stays.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        // dropBlock is ignored: nothing drops and no break particles or sound play, unlike the
        // game.
        if (getBlockState(pos).isAir()) {
            return false;
        }
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    public boolean isEmptyBlock(BlockPos pos) {
        return getBlockState(pos).isAir();
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return this.blockEntities.get(pos);
    }

    /**
     * Empty, so no client hears of block changes; the game's server level sends them.
     */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    // The blocks that differ from the generated ground, for whoever saves or shows the level.
    public Map<BlockPos, BlockState> changedBlocks() {
        return this.changedBlocks;
    }

    /**
     * type is ignored and any non-air block counts, while the game keeps a separate heightmap per
     * type.
     */
    public int getHeight(Heightmap.Types type, int x, int z) {
        int top = Math.min(getMaxY(), Math.max(this.highestChange, GROUND_Y - 1));
        for (int y = top; y >= getMinY(); y--) {
            if (!getBlockState(new BlockPos(x, y, z)).isAir()) {
                return y + 1;
            }
        }
        return getMinY();
    }

    public boolean hasChunk(int chunkX, int chunkZ) {
        // Always true; in the game only loaded chunks count.
        return true;
    }

    public ChunkAccess getChunk(int chunkX, int chunkZ) {
        // A new ChunkAccess per call, not the game's loaded chunk.
        return new ChunkAccess(new ChunkPos(chunkX, chunkZ));
    }

    public ChunkAccess getChunk(BlockPos pos) {
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    // Biomes are kept per 4x4x4 cell, like the game's; unchanged cells are plains.
    public Holder<Biome> getBiome(BlockPos pos) {
        Holder<Biome> changed = this.changedBiomes.get(biomeCell(pos));
        return changed != null ? changed : registryAccess().lookupOrThrow(Registries.BIOME).getOrThrow(Biomes.PLAINS);
    }

    public void setBiome(BlockPos pos, Holder<Biome> biome) {
        this.changedBiomes.put(biomeCell(pos), biome);
    }

    private static BlockPos biomeCell(BlockPos pos) {
        return new BlockPos(pos.getX() >> 2, pos.getY() >> 2, pos.getZ() >> 2);
    }

    public Holder<Biome> getUncachedNoiseBiome(int quartX, int quartY, int quartZ) {
        return getBiome(new BlockPos(quartX << 2, quartY << 2, quartZ << 2));
    }

    // The ground is one biome everywhere, so only the origin and the changed cells are candidates.
    public Pair<BlockPos, Holder<Biome>> findClosestBiome3d(Predicate<Holder<Biome>> test, BlockPos origin, int radius,
            int horizontalStep, int verticalStep) {
        // horizontalStep and verticalStep are ignored, and only changed cells within radius on X
        // and Z are searched.
        Holder<Biome> here = getBiome(origin);
        if (test.test(here)) {
            return Pair.of(origin, here);
        }
        Pair<BlockPos, Holder<Biome>> best = null;
        long bestDistance = Long.MAX_VALUE;
        for (Map.Entry<BlockPos, Holder<Biome>> entry : this.changedBiomes.entrySet()) {
            BlockPos pos = new BlockPos(entry.getKey().getX() << 2, entry.getKey().getY() << 2, entry.getKey().getZ() << 2);
            long dx = pos.getX() - origin.getX();
            long dz = pos.getZ() - origin.getZ();
            long distance = dx * dx + dz * dz;
            if (distance <= (long) radius * radius && distance < bestDistance && test.test(entry.getValue())) {
                best = Pair.of(pos, entry.getValue());
                bestDistance = distance;
            }
        }
        if (best == null && test.test(registryAccess().lookupOrThrow(Registries.BIOME).getOrThrow(Biomes.PLAINS))) {
            return Pair.of(origin, here);
        }
        return best;
    }

    public long clockTime() {
        MinecraftServer server = getServer();
        if (server == null) {
            return 6000L;
        }
        Holder<WorldClock> clock = this.dimensionType.defaultClock().orElse(null);
        return clock == null ? 6000L : server.clockManager().getTotalTicks(clock);
    }

    // Only the end has a dragon fight.
    public EnderDragonFight getDragonFight() {
        return this.dragonFight;
    }

    public boolean isDarkOutside() {
        long time = Math.floorMod(clockTime(), 24000L);
        return time >= 13000L && time < 23000L;
    }

    @Override
    public String toString() {
        return "Level[" + this.dimension.identifier() + "]";
    }
}
