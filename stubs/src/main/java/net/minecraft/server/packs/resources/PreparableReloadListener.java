// Stand-in for the game's net.minecraft.server.packs.resources.PreparableReloadListener (reload runs at once, no executors).
package net.minecraft.server.packs.resources;

import java.util.HashMap;
import java.util.Map;

public interface PreparableReloadListener {
    /** Called on every listener before any reload runs, so listeners can put shared values. */
    default void prepareSharedState(SharedState state) {
    }

    /** Stand-in for the staged reload: prepares and applies in one call on the calling thread. */
    void reload(SharedState state);

    final class StateKey<T> {
    }

    final class SharedState {
        private final ResourceManager resourceManager;
        private final Map<StateKey<?>, Object> values = new HashMap<>();

        public SharedState(ResourceManager resourceManager) {
            this.resourceManager = resourceManager;
        }

        public ResourceManager resourceManager() {
            return resourceManager;
        }

        public <T> void set(StateKey<T> key, T value) {
            values.put(key, value);
        }

        @SuppressWarnings("unchecked")
        public <T> T get(StateKey<T> key) {
            Object value = values.get(key);
            if (value == null) {
                throw new IllegalStateException("No value for the reload state key " + key);
            }
            return (T) value;
        }
    }
}
