// Stand-in for the game's net.minecraft.server.level.ServerLevel (a level of the server and the entities in it).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.end.EnderDragonFight;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.phys.AABB;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    private final GameRules gameRules = new GameRules();
    private final EnderDragonFight dragonFight;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
        this.dragonFight = dimension == Level.END ? new EnderDragonFight() : null;
    }

    /** The end's dragon fight; null in other levels. */
    public EnderDragonFight getDragonFight() {
        return dragonFight;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public RegistryAccess registryAccess() {
        return server.registryAccess();
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    /** The server's game rules; the overworld holds them for every level. */
    public GameRules getGameRules() {
        ServerLevel overworld = server.overworld();
        return overworld == null || overworld == this ? gameRules : overworld.getGameRules();
    }

    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        // Day time, inhabited time and moon brightness are all zero, so local difficulty never
        // rises, where the game derives them from the level and chunk.
        return new DifficultyInstance(server.getDifficulty(), 0L, 0L, 0.0f);
    }

    // Entities

    /** Adds the entity to this level; false if an entity with its UUID is already here. */
    public boolean addFreshEntity(Entity entity) {
        Entity present = entities.get(entity.getUUID());
        if (present != null) {
            // The same entity added again counts as success, where the game refuses any UUID
            // already in the level.
            return present == entity;
        }
        entity.setLevel(this);
        entities.put(entity.getUUID(), entity);
        return true;
    }

    /** Called by an entity as it is removed or leaves this level. */
    public void removeEntity(Entity entity) {
        entities.remove(entity.getUUID(), entity);
    }

    public Entity getEntity(UUID uuid) {
        return entities.get(uuid);
    }

    public Entity getEntity(int id) {
        for (Entity entity : entities.values()) {
            if (entity.getId() == id) {
                return entity;
            }
        }
        return null;
    }

    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (entity instanceof ServerPlayer player) {
                players.add(player);
            }
        }
        return players;
    }

    public List<Entity> getEntities(Entity except, AABB area, Predicate<? super Entity> predicate) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (entity != except && entity.getBoundingBox().intersects(area) && predicate.test(entity)) {
                found.add(entity);
            }
        }
        return found;
    }

    public List<Entity> getEntities(Entity except, AABB area) {
        return getEntities(except, area, entity -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (type.isInstance(entity) && entity.getBoundingBox().intersects(area) && predicate.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) {
        return getEntitiesOfClass(type, area, entity -> true);
    }

    /** Whether the box is free of solid blocks (anything but air and water). */
    public boolean noCollision(Entity entity, AABB box) {
        int minX = (int) Math.floor(box.minX);
        int minY = (int) Math.floor(box.minY);
        int minZ = (int) Math.floor(box.minZ);
        int maxX = (int) Math.ceil(box.maxX) - 1;
        int maxY = (int) Math.ceil(box.maxY) - 1;
        int maxZ = (int) Math.ceil(box.maxZ) - 1;
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    BlockState state = getBlockState(new BlockPos(x, y, z));
                    // Any block other than air and water counts as a full cube, where the game
                    // tests each block's collision shape and the world border.
                    if (!state.isAir() && !state.is(Blocks.WATER)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /** Everyone asleep wakes up (the stand-in has no sleeping). */
    public void wakeUpAllPlayers() {
    }

    /** One tick of every entity here; players get their full player tick, other entities none while ticking is frozen. */
    public void tick(BooleanSupplier hasTimeLeft) {
        // Only entities tick here, where the game's level tick also advances time, weather,
        // scheduled block ticks and block entities.
        for (Entity entity : List.copyOf(entities.values())) {
            if (entity.isRemoved()) {
                continue;
            }
            if (entity instanceof ServerPlayer player) {
                player.doTick();
            } else if (!server.tickRateManager().isFrozen()) {
                entity.tick();
            }
        }
    }
}
