// Stand-in for Fabric API's ResourceLoader (reload listeners for one pack type).
package net.fabricmc.fabric.api.resource.v1;

import net.fabricmc.fabric.impl.resource.ResourceReloads;
import net.minecraft.core.HolderLookup;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.PreparableReloadListener;

public interface ResourceLoader {
    /** The registries of the data reload (set for server data only). */
    PreparableReloadListener.StateKey<HolderLookup.Provider> REGISTRY_LOOKUP_KEY =
            new PreparableReloadListener.StateKey<>();

    static ResourceLoader get(PackType type) {
        return ResourceReloads.loader(type);
    }

    void registerReloadListener(Identifier id, PreparableReloadListener listener);
}
