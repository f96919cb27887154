// Stand-in for the game's net.minecraft.server.packs.resources.ResourceManager (lookup and listing by path).
package net.minecraft.server.packs.resources;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.resources.Identifier;

public interface ResourceManager {
    Optional<Resource> getResource(Identifier id);

    /** Every resource under {@code path} (e.g. "lockout/goal") whose id passes the filter, keyed by full id. */
    Map<Identifier, Resource> listResources(String path, Predicate<Identifier> filter);

    default InputStream open(Identifier id) throws IOException {
        return getResourceOrThrow(id).open();
    }

    default BufferedReader openAsReader(Identifier id) throws IOException {
        return getResourceOrThrow(id).openAsReader();
    }

    private Resource getResourceOrThrow(Identifier id) throws FileNotFoundException {
        return getResource(id).orElseThrow(() -> new FileNotFoundException(id.toString()));
    }
}
