// Stand-in for the game's net.minecraft.locale.Language (en_us text from every assets/*/lang/en_us.json on the class path).
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public final class Language {
    private static volatile Language instance;

    private final Map<String, String> entries;

    private Language(Map<String, String> entries) {
        this.entries = entries;
    }

    public static Language getInstance() {
        Language language = instance;
        if (language == null) {
            synchronized (Language.class) {
                if (instance == null) {
                    instance = new Language(load());
                }
                language = instance;
            }
        }
        return language;
    }

    public String getOrDefault(String key) {
        return getOrDefault(key, key);
    }

    public String getOrDefault(String key, String fallback) {
        return entries.getOrDefault(key, fallback);
    }

    public boolean has(String key) {
        return entries.containsKey(key);
    }

    private static Map<String, String> load() {
        Map<String, String> entries = new HashMap<>();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = Language.class.getClassLoader();
        }
        try {
            // Reads en_us.json from every namespace under every assets root; the game's default
            // language loads only the minecraft namespace's file.
            Enumeration<URL> roots = loader.getResources("assets");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                try {
                    if ("file".equals(root.getProtocol())) {
                        File[] namespaces = new File(root.toURI()).listFiles(File::isDirectory);
                        if (namespaces != null) {
                            for (File namespace : namespaces) {
                                File file = new File(namespace, "lang/en_us.json");
                                if (file.isFile()) {
                                    try (InputStream in = file.toURI().toURL().openStream()) {
                                        read(in, entries);
                                    }
                                }
                            }
                        }
                    } else if ("jar".equals(root.getProtocol())) {
                        URLConnection connection = root.openConnection();
                        if (connection instanceof JarURLConnection jar) {
                            JarFile file = jar.getJarFile();
                            Enumeration<JarEntry> jarEntries = file.entries();
                            while (jarEntries.hasMoreElements()) {
                                JarEntry entry = jarEntries.nextElement();
                                String name = entry.getName();
                                if (name.startsWith("assets/") && name.endsWith("/lang/en_us.json")
                                        && name.split("/").length == 4) {
                                    try (InputStream in = file.getInputStream(entry)) {
                                        read(in, entries);
                                    }
                                }
                            }
                        }
                    }
                } catch (IOException | URISyntaxException | RuntimeException e) {
                    System.err.println("Couldn't read the language files under " + root + ": " + e);
                }
            }
        } catch (IOException e) {
            System.err.println("Couldn't list the language files: " + e);
        }
        return entries;
    }

    private static void read(InputStream in, Map<String, String> entries) throws IOException {
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                // Stores each value as written; the game's loader rewrites %d and %f style
                // placeholders to %s while reading.
                entries.put(entry.getKey(), entry.getValue().getAsString());
            }
        }
    }
}
