/*
 * Keeps the HUD position in a pretty-printed JSON object under the key "hud_position" in the
 * Fabric config directory. load reads that key only when the file exists and maps it through
 * HudPosition.byId. setHudPosition rewrites the whole file at once, so the file follows the last
 * value set. Read and write errors are logged rather than passed to the caller.
 */
package io.github.nortebex.lockout.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.github.nortebex.lockout.LockoutMod;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * The client's own small config: the HUD's position, stored as
 * {@code lockout-client.json} in the config directory.
 */
public final class ClientConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final Path file;
    /**
     * Stays at DEFAULT when the file or the key is absent.
     */
    private HudPosition hudPosition = HudPosition.DEFAULT;

    ClientConfig(Path file) {
        this.file = file;
    }

    /**
     * Reads the saved config; a missing or corrupt file yields the defaults.
     */
    public static ClientConfig load() {
        ClientConfig config =
                new ClientConfig(FabricLoader.getInstance().getConfigDir().resolve("lockout-client.json"));
        if (Files.exists(config.file)) {
            try {
                JsonObject json =
                        JsonParser.parseString(Files.readString(config.file)).getAsJsonObject();
                if (json.has("hud_position")) {
                    // An id that byId does not recognise falls back to DEFAULT instead of failing
                    // the load.
                    config.hudPosition = HudPosition.byId(json.get("hud_position")
                                    .getAsString())
                            .orElse(HudPosition.DEFAULT);
                }
            } catch (IOException | RuntimeException e) {
                LockoutMod.LOGGER.warn("Couldn't read {}, using the defaults", config.file, e);
            }
        }
        return config;
    }

    public HudPosition hudPosition() {
        return this.hudPosition;
    }

    /**
     * Sets the position and saves the config straight away.
     */
    public void setHudPosition(HudPosition position) {
        this.hudPosition = position;
        save();
    }

    private void save() {
        JsonObject json = new JsonObject();
        json.addProperty("hud_position", this.hudPosition.id());
        try {
            // Creates the config directory first, so a first save on a fresh install can write the
            // file.
            Files.createDirectories(this.file.getParent());
            Files.writeString(this.file, GSON.toJson(json));
        } catch (IOException e) {
            LockoutMod.LOGGER.warn("Couldn't save {}", this.file, e);
        }
    }
}
