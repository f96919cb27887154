// Stand-in for Fabric API's SimpleReloadListener (prepare, then apply, over the reload's shared state).
package net.fabricmc.fabric.api.resource.v1.reloader;

import net.minecraft.server.packs.resources.PreparableReloadListener;

public abstract class SimpleReloadListener<T> implements PreparableReloadListener {
    protected abstract T prepare(SharedState state);

    protected abstract void apply(T prepared, SharedState state);

    @Override
    public final void reload(SharedState state) {
        apply(prepare(state), state);
    }
}
