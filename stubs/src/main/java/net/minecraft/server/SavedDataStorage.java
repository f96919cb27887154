// Stand-in for the game's saved-data storage (DimensionDataStorage): each type as JSON under <world>/data/.
package net.minecraft.server;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class SavedDataStorage {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final Path folder;
    private final Map<SavedDataType<?>, SavedData> loaded = new LinkedHashMap<>();

    public SavedDataStorage(Path folder) {
        this.folder = folder;
    }

    private Path file(Identifier id) {
        // Files here are JSON, read and written through the type's codec with JsonOps, where the
        // game stores saved data as compressed NBT .dat files.
        return folder.resolve(id.getNamespace()).resolve(id.getPath() + ".json");
    }

    /** The loaded data of this type, read from its file the first time, or made new if there is no file. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        return (T) loaded.computeIfAbsent(type, t -> read(type));
    }

    private <T extends SavedData> T read(SavedDataType<T> type) {
        Path file = file(type.id());
        if (!Files.exists(file)) {
            return type.constructor().get();
        }
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            JsonElement json = JsonParser.parseReader(reader);
            return type.codec().parse(JsonOps.INSTANCE, json)
                    .getOrThrow(message -> new IllegalStateException("Couldn't read " + file + ": " + message));
        } catch (IOException e) {
            throw new UncheckedIOException("Couldn't read " + file, e);
        }
    }

    /** Writes every loaded data that changed since it was last written. */
    public void saveAndJoin() {
        // Each file is written on the calling thread, one after another, where the game writes in
        // the background and this method waits for it.
        loaded.forEach((type, data) -> {
            if (!data.isDirty()) {
                return;
            }
            Path file = file(type.id());
            JsonElement json = encode(type, data)
                    .getOrThrow(message -> new IllegalStateException("Couldn't write " + file + ": " + message));
            try {
                Files.createDirectories(file.getParent());
                try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                    GSON.toJson(json, writer);
                }
            } catch (IOException e) {
                throw new UncheckedIOException("Couldn't write " + file, e);
            }
            data.setDirty(false);
        });
    }

    @SuppressWarnings("unchecked")
    private static <T extends SavedData> DataResult<JsonElement> encode(SavedDataType<T> type, SavedData data) {
        return type.codec().encodeStart(JsonOps.INSTANCE, (T) data);
    }
}
