// Stand-in for the game's net.minecraft.world.level.gamerules.GameRules (plain state, no mechanics).
package net.minecraft.world.level.gamerules;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.server.MinecraftServer;

public class GameRules {
    public static final GameRule<Boolean> ADVANCE_TIME = new GameRule<>("advance_time", true);
    public static final GameRule<Boolean> KEEP_INVENTORY = new GameRule<>("keep_inventory", false);
    public static final GameRule<Boolean> PVP = new GameRule<>("pvp", true);
    public static final GameRule<Integer> PLAYERS_SLEEPING_PERCENTAGE = new GameRule<>("players_sleeping_percentage", 100);

    private final Map<GameRule<?>, Object> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T get(GameRule<T> rule) {
        return (T) this.values.getOrDefault(rule, rule.defaultValue());
    }

    /**
     * Only stores the value and ignores the server, which the game's version notifies of the
     * change.
     */
    public <T> void set(GameRule<T> rule, T value, MinecraftServer server) {
        this.values.put(rule, value);
    }
}
