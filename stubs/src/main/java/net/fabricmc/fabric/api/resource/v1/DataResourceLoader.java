// Stand-in for Fabric API's DataResourceLoader (the server data reload and its resource store).
package net.fabricmc.fabric.api.resource.v1;

import net.fabricmc.fabric.impl.resource.ResourceReloads;
import net.minecraft.server.packs.resources.PreparableReloadListener;

public interface DataResourceLoader extends ResourceLoader {
    /** The store the running reload fills; the server serves it once the reload is done. */
    PreparableReloadListener.StateKey<DataResourceStore.Mutable> DATA_RESOURCE_STORE_KEY =
            new PreparableReloadListener.StateKey<>();

    static DataResourceLoader get() {
        return ResourceReloads.data();
    }
}
