// Stand-in for the Fabric loader's implementation: reads every fabric.mod.json on the class path.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.Version;
import net.fabricmc.loader.api.metadata.ModMetadata;

public final class FabricLoaderImpl implements FabricLoader {
    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();

    /**
     * Holds the version text as it is; the real loader parses it as a semantic version where it
     * can, which this stub never does.
     */
    private record SimpleVersion(String getFriendlyString) implements Version {
        @Override
        public String toString() {
            return getFriendlyString;
        }
    }

    private record Metadata(String getId, String getName, Version getVersion) implements ModMetadata {
    }

    private record Mod(ModMetadata getMetadata, JsonObject json) implements ModContainer {
    }

    private List<Mod> mods;
    private final Map<String, Object> entrypointInstances = new HashMap<>();

    private FabricLoaderImpl() {
    }

    private synchronized List<Mod> mods() {
        if (mods == null) {
            List<Mod> found = new ArrayList<>();
            try {
                ClassLoader loader = Thread.currentThread().getContextClassLoader();
                // Only fabric.mod.json resources on the class path are found here; the real loader
                // also scans the mods folder and adds built-in mods such as minecraft and java.
                Enumeration<URL> files = (loader != null ? loader : FabricLoaderImpl.class.getClassLoader())
                        .getResources("fabric.mod.json");
                while (files.hasMoreElements()) {
                    try (Reader reader = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                        JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                        String id = json.get("id").getAsString();
                        String name = json.has("name") ? json.get("name").getAsString() : id;
                        // A missing version falls back to 0.0.0 here, while the real loader
                        // rejects a fabric.mod.json without one.
                        String version = json.has("version") ? json.get("version").getAsString() : "0.0.0";
                        found.add(new Mod(new Metadata(id, name, new SimpleVersion(version)), json));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException("Couldn't read fabric.mod.json", e);
            }
            mods = List.copyOf(found);
        }
        return mods;
    }

    @Override
    public Optional<ModContainer> getModContainer(String id) {
        return mods().stream().filter(mod -> mod.getMetadata().getId().equals(id))
                .<ModContainer>map(mod -> mod).findFirst();
    }

    @Override
    public Path getGameDir() {
        // Here the game folder comes from the lockout.runDir property, run by default, rather than
        // from the launch arguments as in the real loader.
        return Path.of(System.getProperty("lockout.runDir", "run")).toAbsolutePath().normalize();
    }

    @Override
    public Path getConfigDir() {
        Path config = getGameDir().resolve("config");
        try {
            Files.createDirectories(config);
        } catch (IOException e) {
            throw new UncheckedIOException("Couldn't create the config folder " + config, e);
        }
        return config;
    }

    @Override
    public synchronized <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> entrypoints = new ArrayList<>();
        for (Mod mod : mods()) {
            if (!mod.json().has("entrypoints") || !mod.json().getAsJsonObject("entrypoints").has(key)) {
                continue;
            }
            for (JsonElement entry : mod.json().getAsJsonObject("entrypoints").getAsJsonArray(key)) {
                String className = entry.isJsonObject()
                        ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString();
                // Only a plain class name with a no-argument constructor works here; the real
                // loader's default adapter also takes Class::field and Class::method forms.
                entrypoints.add(type.cast(entrypointInstances.computeIfAbsent(className, FabricLoaderImpl::instantiate)));
            }
        }
        return entrypoints;
    }

    private static Object instantiate(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Couldn't create the entry point " + className, e);
        }
    }
}
