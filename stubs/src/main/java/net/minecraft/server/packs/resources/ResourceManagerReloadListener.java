// Stand-in for the game's net.minecraft.server.packs.resources.ResourceManagerReloadListener.
package net.minecraft.server.packs.resources;

public interface ResourceManagerReloadListener extends PreparableReloadListener {
    void onResourceManagerReload(ResourceManager resourceManager);

    @Override
    default void reload(PreparableReloadListener.SharedState state) {
        // Unlike the game's version, this does not wait on the preparation barrier or run on the
        // game executor.
        onResourceManagerReload(state.resourceManager());
    }
}
