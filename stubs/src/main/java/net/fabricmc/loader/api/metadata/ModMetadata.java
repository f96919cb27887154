// Stand-in for the Fabric loader's net.fabricmc.loader.api.metadata.ModMetadata (read from fabric.mod.json).
package net.fabricmc.loader.api.metadata;

import net.fabricmc.loader.api.Version;

public interface ModMetadata {
    String getId();

    String getName();

    Version getVersion();
}
