// Stand-in for the game's net.minecraft.server.players.PlayerList (who is online; join, leave and respawn).
package net.minecraft.server.players;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.serialization.JsonOps;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer player : players) {
            if (player.getUUID().equals(id)) {
                return player;
            }
        }
        return null;
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer player : players) {
            if (player.getGameProfile().name().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    /** Puts a player who finished configuration into the world: as saved when they last left, else at the respawn point. */
    public ServerPlayer placeNewPlayer(GameProfile profile) {
        JsonObject saved = readPlayer(profile.id());
        ServerLevel level = saved == null ? respawnLevel() : Level.RESOURCE_KEY_CODEC
                .parse(JsonOps.INSTANCE, saved.get("dimension")).result().map(server::getLevel).orElse(respawnLevel());
        ServerPlayer player = new ServerPlayer(server, level, profile);
        if (saved == null) {
            placeAtSpawn(player);
        } else {
            loadPlayer(player, saved);
        }
        player.connection = new ServerGamePacketListenerImpl(server, player);
        players.add(player);
        level.addFreshEntity(player);
        return player;
    }

    /** Takes a player out of the world, as when the connection closes; what the player is and holds is saved. */
    public void remove(ServerPlayer player) {
        players.remove(player);
        savePlayer(player);
        player.discard();
    }

    // Player data, kept in the world folder as the game keeps it in playerdata/.

    private Path playerFile(UUID id) {
        // The game stores a full NBT file named <uuid>.dat here; this stub writes JSON holding
        // only dimension, position, health, food, saturation, game mode, selected slot and
        // inventory.
        return server.getWorldPath().resolve("playerdata").resolve(id + ".json");
    }

    private JsonObject readPlayer(UUID id) {
        Path file = playerFile(id);
        try {
            return Files.isRegularFile(file) ? JsonParser.parseString(Files.readString(file)).getAsJsonObject() : null;
        } catch (IOException e) {
            // A read failure throws here, where the game logs it and carries on as if the player
            // had no saved data.
            throw new UncheckedIOException(e);
        }
    }

    private void savePlayer(ServerPlayer player) {
        JsonObject json = new JsonObject();
        json.add("dimension", Level.RESOURCE_KEY_CODEC.encodeStart(JsonOps.INSTANCE, player.level().dimension()).getOrThrow());
        json.addProperty("x", player.getX());
        json.addProperty("y", player.getY());
        json.addProperty("z", player.getZ());
        json.addProperty("health", player.getHealth());
        json.addProperty("food", player.getFoodData().getFoodLevel());
        json.addProperty("saturation", player.getFoodData().getSaturationLevel());
        json.addProperty("game_mode", player.gameMode.getGameModeForPlayer().getName());
        json.addProperty("selected_slot", player.getInventory().getSelectedSlot());
        JsonObject items = new JsonObject();
        Inventory inventory = player.getInventory();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (!stack.isEmpty()) {
                items.add(Integer.toString(slot), ItemStack.CODEC.encodeStart(JsonOps.INSTANCE, stack).getOrThrow());
            }
        }
        json.add("inventory", items);
        try {
            Files.createDirectories(playerFile(player.getUUID()).getParent());
            Files.writeString(playerFile(player.getUUID()), json.toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void loadPlayer(ServerPlayer player, JsonObject json) {
        player.setPos(json.get("x").getAsDouble(), json.get("y").getAsDouble(), json.get("z").getAsDouble());
        player.setHealth(json.get("health").getAsFloat());
        player.getFoodData().setFoodLevel(json.get("food").getAsInt());
        player.getFoodData().setSaturation(json.get("saturation").getAsFloat());
        player.setGameMode(GameType.valueOf(json.get("game_mode").getAsString().toUpperCase(Locale.ROOT)));
        player.getInventory().setSelectedSlot(json.get("selected_slot").getAsInt());
        json.getAsJsonObject("inventory").entrySet().forEach(entry -> player.getInventory().setItem(
                Integer.parseInt(entry.getKey()), ItemStack.CODEC.parse(JsonOps.INSTANCE, entry.getValue()).getOrThrow()));
    }

    private void placeAtSpawn(ServerPlayer player) {
        // Always the exact centre of the spawn block, without the spawn-radius spread the game
        // applies to players joining for the first time.
        BlockPos spawn = server.getRespawnData().pos();
        player.setPos(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5);
    }

    private ServerLevel respawnLevel() {
        ServerLevel level = server.getLevel(server.getRespawnData().dimension());
        return level != null ? level : server.overworld();
    }

    /**
     * Replaces a player with a new object at the respawn point, as the game does after death
     * ({@code keepAll} is the end-portal return, which keeps everything).
     */
    public ServerPlayer respawn(ServerPlayer old, boolean keepAll) {
        // Always the world's respawn point, where the game would first try the player's own bed or
        // respawn anchor.
        ServerLevel level = respawnLevel();
        ServerPlayer fresh = new ServerPlayer(server, level, old.getGameProfile());
        fresh.restoreFrom(old, keepAll);
        placeAtSpawn(fresh);
        fresh.connection = old.connection;
        fresh.connection.player = fresh;
        // What the old player was sent but not yet shown goes on over the same connection.
        old.takeSystemMessages().forEach(fresh::sendSystemMessage);
        players.set(players.indexOf(old), fresh);
        old.discard();
        level.addFreshEntity(fresh);
        ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(old, fresh, keepAll);
        return fresh;
    }
}
