// Stand-in for Fabric API's resource loader internals: runs the reload listeners and keeps the data store.
package net.fabricmc.fabric.impl.resource;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.resource.v1.DataResourceLoader;
import net.fabricmc.fabric.api.resource.v1.DataResourceStore;
import net.fabricmc.fabric.api.resource.v1.ResourceLoader;
import net.minecraft.core.HolderLookup;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Entry points: {@link #reloadData} (server start), {@link #reloadDataPacks} (a later reload, fires
 * END_DATA_PACK_RELOAD) and {@link #reloadAssets} (the client's assets).
 */
public final class ResourceReloads {
    private static final Logger LOGGER = LoggerFactory.getLogger("fabric-resource-loader");
    private static final Map<PackType, Loader> LOADERS = new EnumMap<>(PackType.class);
    private static final Map<Object, Store> STORES = new WeakHashMap<>();

    static {
        LOADERS.put(PackType.SERVER_DATA, new Loader(PackType.SERVER_DATA));
        LOADERS.put(PackType.CLIENT_RESOURCES, new Loader(PackType.CLIENT_RESOURCES));
    }

    private ResourceReloads() {
    }

    public static ResourceLoader loader(PackType type) {
        return LOADERS.get(type);
    }

    public static DataResourceLoader data() {
        return LOADERS.get(PackType.SERVER_DATA);
    }

    /** The store of the last successful data reload run for the owner (the server); empty before any. */
    public static DataResourceStore storeOf(Object owner) {
        synchronized (STORES) {
            Store store = STORES.get(owner);
            return store == null ? new Store() : store;
        }
    }

    /**
     * Runs every data reload listener over the manager (the {@code data/} files) with the server's
     * registries, and makes the filled store the server's. Returns false if a listener failed; the
     * server then keeps its previous store, if it had one.
     */
    public static boolean reloadData(MinecraftServer server, ResourceManager manager) {
        Store store = new Store();
        PreparableReloadListener.SharedState state = new PreparableReloadListener.SharedState(manager);
        state.set(ResourceLoader.REGISTRY_LOOKUP_KEY, (HolderLookup.Provider) server.registryAccess());
        state.set(DataResourceLoader.DATA_RESOURCE_STORE_KEY, store);
        boolean success = LOADERS.get(PackType.SERVER_DATA).run(state);
        synchronized (STORES) {
            if (success || !STORES.containsKey(server)) {
                STORES.put(server, store);
            }
        }
        return success;
    }

    /** A data pack reload on a running server: {@link #reloadData}, then END_DATA_PACK_RELOAD. */
    public static boolean reloadDataPacks(MinecraftServer server, ResourceManager manager) {
        boolean success = reloadData(server, manager);
        ServerLifecycleEvents.END_DATA_PACK_RELOAD.invoker().endDataPackReload(server, manager, success);
        return success;
    }

    /** Runs every client resource reload listener over the manager (the {@code assets/} files). */
    public static boolean reloadAssets(ResourceManager manager) {
        return LOADERS.get(PackType.CLIENT_RESOURCES).run(new PreparableReloadListener.SharedState(manager));
    }

    private static final class Loader implements DataResourceLoader {
        private final PackType type;
        private final Map<Identifier, PreparableReloadListener> listeners = new LinkedHashMap<>();

        Loader(PackType type) {
            this.type = type;
        }

        @Override
        public synchronized void registerReloadListener(Identifier id, PreparableReloadListener listener) {
            if (listeners.putIfAbsent(id, listener) != null) {
                throw new IllegalArgumentException("A " + type + " reload listener is already registered as " + id);
            }
        }

        synchronized boolean run(PreparableReloadListener.SharedState state) {
            boolean success = true;
            for (PreparableReloadListener listener : listeners.values()) {
                listener.prepareSharedState(state);
            }
            for (Map.Entry<Identifier, PreparableReloadListener> entry : listeners.entrySet()) {
                try {
                    entry.getValue().reload(state);
                } catch (RuntimeException e) {
                    LOGGER.error("Reload listener {} failed", entry.getKey(), e);
                    success = false;
                }
            }
            return success;
        }
    }

    private static final class Store implements DataResourceStore.Mutable {
        private final Map<DataResourceStore.Key<?>, Object> values = new LinkedHashMap<>();

        @Override
        @SuppressWarnings("unchecked")
        public synchronized <T> @Nullable T get(DataResourceStore.Key<T> key) {
            return (T) values.get(key);
        }

        @Override
        public synchronized <T> void put(DataResourceStore.Key<T> key, T value) {
            values.put(key, value);
        }
    }
}
