// Stand-in for the game's net.minecraft.server.level.ServerBossEvent (a boss bar and who sees it).
package net.minecraft.server.level;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public class ServerBossEvent extends BossEvent {
    private static final Set<ServerBossEvent> LIVE = Collections.newSetFromMap(new WeakHashMap<>());

    private final Set<ServerPlayer> players = new LinkedHashSet<>();
    /**
     * Always true here, where the game can hide a bar with setVisible.
     */
    private boolean visible = true;

    public ServerBossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        super(id, name, color, overlay);
        LIVE.add(this);
    }

    /** Every boss bar still in use, for the launcher to print. */
    public static List<ServerBossEvent> live() {
        return List.copyOf(LIVE);
    }

    /**
     * Only records the player, where the game also sends the bar to that player's connection.
     */
    public void addPlayer(ServerPlayer player) {
        players.add(player);
    }

    public void removePlayer(ServerPlayer player) {
        players.remove(player);
    }

    public void removeAllPlayers() {
        players.clear();
    }

    public Collection<ServerPlayer> getPlayers() {
        return Collections.unmodifiableSet(players);
    }

    public boolean isVisible() {
        return visible;
    }
}
