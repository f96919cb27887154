// Stand-in for the game's pack-backed resource manager: reads data/ or assets/ files from the class path.
package net.minecraft.server.packs.resources;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;

public final class ClassPathResourceManager implements ResourceManager {
    private final PackType type;
    /** Every file under the type's directory, keyed by id, found once when the manager is made. */
    private final Map<Identifier, Resource> files = new TreeMap<>();

    public ClassPathResourceManager(PackType type) {
        this.type = type;
        // The class path entries, in order, then any other root the class loader knows of (as under
        // a launcher whose java.class.path is not the program's).
        Set<Path> roots = new LinkedHashSet<>();
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (!entry.isEmpty()) {
                roots.add(Path.of(entry).toAbsolutePath().normalize());
            }
        }
        try {
            Enumeration<URL> found = ClassPathResourceManager.class.getClassLoader().getResources(type.getDirectory());
            while (found.hasMoreElements()) {
                root(found.nextElement()).ifPresent(roots::add);
            }
        } catch (IOException e) {
            // Only the class path entries are scanned.
        }
        for (Path root : roots) {
            try {
                if (Files.isDirectory(root)) {
                    scanDirectory(root);
                } else if (Files.isRegularFile(root) && root.toString().endsWith(".jar")) {
                    scanJar(root);
                }
            } catch (IOException e) {
                // An unreadable class path entry contributes nothing.
            }
        }
    }

    /** The directory or jar that holds the found data/ or assets/ directory. */
    private Optional<Path> root(URL url) {
        try {
            if (url.getProtocol().equals("file")) {
                return Optional.of(Path.of(url.toURI()).getParent().toAbsolutePath().normalize());
            }
            if (url.getProtocol().equals("jar")) {
                String file = url.getPath();
                int separator = file.indexOf("!/");
                return Optional.of(Path.of(URI.create(file.substring(0, separator))).toAbsolutePath().normalize());
            }
        } catch (Exception e) {
            // Not a root this manager can scan.
        }
        return Optional.empty();
    }

    private void scanDirectory(Path root) throws IOException {
        Path base = root.resolve(type.getDirectory());
        if (!Files.isDirectory(base)) {
            return;
        }
        try (Stream<Path> walk = Files.walk(base)) {
            walk.filter(Files::isRegularFile).forEach(file -> {
                String relative = base.relativize(file).toString().replace(File.separatorChar, '/');
                add(relative, () -> Files.newInputStream(file));
            });
        }
    }

    private void scanJar(Path jar) throws IOException {
        String prefix = type.getDirectory() + "/";
        try (JarFile file = new JarFile(jar.toFile())) {
            Enumeration<JarEntry> entries = file.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                if (!entry.isDirectory() && entry.getName().startsWith(prefix)) {
                    String name = entry.getName();
                    add(name.substring(prefix.length()), () -> {
                        URL url = URI.create("jar:" + jar.toUri() + "!/" + name).toURL();
                        return url.openStream();
                    });
                }
            }
        }
    }

    private void add(String relative, Resource.IoSupplier<InputStream> opener) {
        int slash = relative.indexOf('/');
        if (slash <= 0) {
            return;
        }
        Identifier id = Identifier.tryParse(relative.substring(0, slash) + ":" + relative.substring(slash + 1));
        // The first class path entry wins, like the lowest pack in a stack being overridden.
        if (id != null) {
            files.putIfAbsent(id, new Resource(opener));
        }
    }

    @Override
    public Optional<Resource> getResource(Identifier id) {
        return Optional.ofNullable(files.get(id));
    }

    @Override
    public Map<Identifier, Resource> listResources(String path, Predicate<Identifier> filter) {
        String prefix = path.endsWith("/") ? path : path + "/";
        Map<Identifier, Resource> found = new TreeMap<>();
        files.forEach((id, resource) -> {
            if (id.getPath().startsWith(prefix) && filter.test(id)) {
                found.put(id, resource);
            }
        });
        return found;
    }
}
