// Stand-in for the game's net.minecraft.server.players.PlayerList (who is online; join, leave and respawn).
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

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

    /** Puts a player who finished configuration into the world at the respawn point. */
    public ServerPlayer placeNewPlayer(GameProfile profile) {
        ServerLevel level = respawnLevel();
        ServerPlayer player = new ServerPlayer(server, level, profile);
        placeAtSpawn(player);
        player.connection = new ServerGamePacketListenerImpl(server, player);
        players.add(player);
        level.addFreshEntity(player);
        return player;
    }

    /** Takes a player out of the world, as when the connection closes. */
    public void remove(ServerPlayer player) {
        players.remove(player);
        player.discard();
    }

    private void placeAtSpawn(ServerPlayer player) {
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
        ServerLevel level = respawnLevel();
        ServerPlayer fresh = new ServerPlayer(server, level, old.getGameProfile());
        fresh.restoreFrom(old, keepAll);
        placeAtSpawn(fresh);
        fresh.connection = old.connection;
        fresh.connection.player = fresh;
        players.set(players.indexOf(old), fresh);
        old.discard();
        level.addFreshEntity(fresh);
        ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(old, fresh, keepAll);
        return fresh;
    }
}
