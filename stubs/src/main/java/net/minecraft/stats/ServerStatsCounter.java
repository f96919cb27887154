// Stand-in for the game's net.minecraft.stats.ServerStatsCounter (a player's statistics, kept in the world's stats folder).
package net.minecraft.stats;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;

public class ServerStatsCounter extends StatsCounter {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final Path file;

    /** Reads the file if it is there, as {"stats": {"<type>": {"<value>": n}}}. */
    public ServerStatsCounter(MinecraftServer server, Path file) {
        this.file = file;
        // Reads without the game's data fixers, so the file is never updated from an older data
        // version.
        if (Files.isRegularFile(file)) {
            try (Reader reader = Files.newBufferedReader(file)) {
                JsonObject root = GSON.fromJson(reader, JsonObject.class);
                JsonObject all = root != null && root.has("stats") ? root.getAsJsonObject("stats") : new JsonObject();
                for (Map.Entry<String, JsonElement> type : all.entrySet()) {
                    StatType<?> statType = BuiltInRegistries.STAT_TYPE.getValue(Identifier.parse(type.getKey()));
                    if (statType != null) {
                        read(statType, type.getValue().getAsJsonObject());
                    }
                }
            } catch (IOException | RuntimeException e) {
                // An unreadable file starts the player's statistics afresh, as the game does.
            }
        }
    }

    private <T> void read(StatType<T> type, JsonObject values) {
        for (Map.Entry<String, JsonElement> value : values.entrySet()) {
            T element = type.getRegistry().getValue(Identifier.parse(value.getKey()));
            if (element != null) {
                stats.put(type.get(element), value.getValue().getAsInt());
            }
        }
    }

    /**
     * Writes no DataVersion, unlike the game, and a failed write throws here, where the game only
     * logs the error.
     */
    public void save() {
        JsonObject all = new JsonObject();
        for (Map.Entry<Stat<?>, Integer> entry : stats.entrySet()) {
            String type = String.valueOf(BuiltInRegistries.STAT_TYPE.getKey(entry.getKey().getType()));
            if (!all.has(type)) {
                all.add(type, new JsonObject());
            }
            all.getAsJsonObject(type).addProperty(valueId(entry.getKey()), entry.getValue());
        }
        JsonObject root = new JsonObject();
        root.add("stats", all);
        try {
            Files.createDirectories(file.getParent());
            try (Writer writer = Files.newBufferedWriter(file)) {
                GSON.toJson(root, writer);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Couldn't save stats to " + file, e);
        }
    }

    private static <T> String valueId(Stat<T> stat) {
        return String.valueOf(stat.getType().getRegistry().getKey(stat.getValue()));
    }

    /** Every stat with its value, e.g. for the launcher to print. */
    public Map<Stat<?>, Integer> values() {
        return Map.copyOf(stats);
    }
}
