// Stand-in for the Fabric loader's net.fabricmc.loader.api.FabricLoader (mods from fabric.mod.json, run folders).
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import net.fabricmc.loader.impl.FabricLoaderImpl;

public interface FabricLoader {
    static FabricLoader getInstance() {
        return FabricLoaderImpl.INSTANCE;
    }

    Optional<ModContainer> getModContainer(String id);

    /** The run folder: the system property {@code lockout.runDir}, by default {@code run} under the current directory. */
    Path getGameDir();

    /** {@code config} under the run folder, created when asked for. */
    Path getConfigDir();

    /** One instance per class named under the key ("main", "client") in every fabric.mod.json. */
    <T> List<T> getEntrypoints(String key, Class<T> type);
}
