// Stand-in for the game's net.minecraft.server.MinecraftServer: levels, players and world state, ticked on demand.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.resource.v1.DataResourceStore;
import net.fabricmc.fabric.impl.networking.InProcessConnection;
import net.fabricmc.fabric.impl.resource.ResourceReloads;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ClassPathResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.Difficulty;
import net.minecraft.world.clock.ServerClockManager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.scores.Scoreboard;

/** Fabric injects DataResourceStore into the game's server (getOrThrow is used); here the server declares it. */
public class MinecraftServer implements DataResourceStore, Executor {
    private final Path worldFolder;
    private final RegistryAccess.Frozen registries = RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Scoreboard scoreboard = new Scoreboard();
    private final ServerTickRateManager tickRateManager = new ServerTickRateManager();
    private final ServerClockManager clockManager = new ServerClockManager();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final SavedDataStorage dataStorage;
    private final Deque<TickTask> pendingTasks = new ArrayDeque<>();
    private Commands commands;
    private LevelData.RespawnData respawnData;
    private Difficulty difficulty = Difficulty.NORMAL;
    private int tickCount;

    public MinecraftServer(Path worldFolder) {
        this.worldFolder = worldFolder;
        this.dataStorage = new SavedDataStorage(worldFolder.resolve("data"));
    }

    /** Loads the data, builds the commands and makes the three levels, firing the lifecycle events in the game's order. */
    public void start() {
        commands = new Commands(isDedicatedServer() ? Commands.CommandSelection.DEDICATED : Commands.CommandSelection.INTEGRATED,
                new CommandBuildContext());
        loadData();
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(this);
        for (ResourceKey<Level> dimension : List.of(Level.OVERWORLD, Level.NETHER, Level.END)) {
            levels.put(dimension, new ServerLevel(this, dimension));
        }
        respawnData = readSpawn();
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    /** One server tick: the tasks queued for this tick, the tick count, the levels, then the end-of-tick event. */
    public void tick() {
        int queued = pendingTasks.size();
        for (int i = 0; i < queued; i++) {
            pendingTasks.poll().run();
        }
        tickCount++;
        for (ServerLevel level : List.copyOf(levels.values())) {
            // The game passes a supplier that checks the time left in the tick, but in this stub
            // it always answers true.
            level.tick(() -> true);
        }
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    /** Stops: players leave, saved data is written, the stop events fire. */
    public void stop() {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
        InProcessConnection.disconnectAll(this, Component.translatableWithFallback("multiplayer.disconnect.server_shutdown", "Server closed"));
        for (ServerPlayer player : List.copyOf(playerList.getPlayers())) {
            playerList.remove(player);
        }
        dataStorage.saveAndJoin();
        writeSpawn();
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
    }

    /** The world spawn, kept in the world folder as the game keeps it in level.dat. */
    private LevelData.RespawnData readSpawn() {
        Path file = worldFolder.resolve("level.json");
        if (!Files.isRegularFile(file)) {
            return LevelData.RespawnData.of(Level.OVERWORLD, new BlockPos(0, Level.GROUND_Y, 0), 0.0f, 0.0f);
        }
        try {
            return LevelData.RespawnData.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(Files.readString(file)))
                    .getOrThrow(message -> new IllegalStateException("Couldn't read " + file + ": " + message));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void writeSpawn() {
        try {
            Files.createDirectories(worldFolder);
            Files.writeString(worldFolder.resolve("level.json"), LevelData.RespawnData.CODEC
                    .encodeStart(JsonOps.INSTANCE, respawnData).getOrThrow(IllegalStateException::new).toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void loadData() {
        ResourceManager resources = new ClassPathResourceManager(PackType.SERVER_DATA);
        advancements.reload(resources);
        ResourceReloads.reloadData(this, resources);
    }

    /**
     * The game's server class leaves this abstract for the integrated and dedicated servers to
     * decide, but this stub fixes it at false, so start always builds the integrated command set.
     */
    public boolean isDedicatedServer() {
        return false;
    }

    public Path getWorldPath() {
        return worldFolder;
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public RegistryAccess.Frozen registryAccess() {
        return registries;
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public ServerTickRateManager tickRateManager() {
        return tickRateManager;
    }

    public ServerClockManager clockManager() {
        return clockManager;
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    public SavedDataStorage getDataStorage() {
        return dataStorage;
    }

    public Commands getCommands() {
        return commands;
    }

    public CommandSourceStack createCommandSourceStack() {
        return CommandSourceStack.console(this);
    }

    public int getTickCount() {
        return tickCount;
    }

    public Difficulty getDifficulty() {
        return difficulty;
    }

    /**
     * The game changes the difficulty only when forced is set or the world's difficulty is not
     * locked, and it then tells the players. This stub ignores forced and sets the field at once.
     */
    public void setDifficulty(Difficulty difficulty, boolean forced) {
        this.difficulty = difficulty;
    }

    public LevelData.RespawnData getRespawnData() {
        return respawnData;
    }

    public void setRespawnData(LevelData.RespawnData respawnData) {
        this.respawnData = respawnData;
    }

    public TickTask wrapRunnable(Runnable runnable) {
        return new TickTask(tickCount, runnable);
    }

    /** Queues the task for the start of the next tick. */
    public void schedule(TickTask task) {
        pendingTasks.add(task);
    }

    /** Runs the task now: the caller is always on the server thread here. */
    @Override
    public void execute(Runnable task) {
        // The game runs the task at once only on the server thread and queues it when called from
        // another thread, but this stub runs it on whichever thread calls.
        task.run();
    }

    public boolean isUnderSpawnProtection(ServerLevel level, BlockPos pos, Player player) {
        return false;
    }
}
