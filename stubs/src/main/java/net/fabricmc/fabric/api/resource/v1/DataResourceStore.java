// Stand-in for Fabric API's DataResourceStore (values the data reload stored, looked up by key).
package net.fabricmc.fabric.api.resource.v1;

import net.fabricmc.fabric.impl.resource.ResourceReloads;

import org.jspecify.annotations.Nullable;

/**
 * The server is a store: a class that implements this interface without overriding anything serves the
 * store of the last data reload that ran for it ({@code ResourceReloads.reloadData}).
 */
public interface DataResourceStore {
    default <T> @Nullable T get(Key<T> key) {
        return ResourceReloads.storeOf(this).get(key);
    }

    default <T> T getOrThrow(Key<T> key) {
        T value = get(key);
        if (value == null) {
            throw new IllegalStateException("No data resource stored for " + key);
        }
        return value;
    }

    final class Key<T> {
    }

    interface Mutable extends DataResourceStore {
        <T> void put(Key<T> key, T value);
    }
}
