// Stand-in for the game's net.minecraft.core.MappedRegistry (the one registry implementation, kept in memory).
package net.minecraft.core;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final List<Holder.Reference<T>> entries = new ArrayList<>();
    private final Map<Identifier, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<TagKey<T>, List<Holder<T>>> tags = new HashMap<>();
    private final Map<TagKey<T>, HolderSet.Named<T>> namedSets = new HashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public synchronized Holder.Reference<T> register(ResourceKey<T> elementKey, T value) {
        if (byLocation.containsKey(elementKey.identifier())) {
            throw new IllegalStateException("Adding duplicate key '" + elementKey.identifier() + "' to registry " + key.identifier());
        }
        if (byValue.containsKey(value)) {
            throw new IllegalStateException("Adding duplicate value '" + value + "' to registry " + key.identifier());
        }
        Holder.Reference<T> holder = new Holder.Reference<>(this, elementKey, value);
        entries.add(holder);
        byLocation.put(elementKey.identifier(), holder);
        byValue.put(value, holder);
        return holder;
    }

    /** Sets the contents of a tag; the stand-in's content classes and data loading call this. */
    public synchronized void bindTag(TagKey<T> tag, List<? extends Holder<T>> values) {
        List<Holder<T>> old = tags.put(tag, List.copyOf(values));
        if (old != null) {
            for (Holder<T> holder : old) {
                if (holder instanceof Holder.Reference<T> reference) {
                    reference.tags.remove(tag);
                }
            }
        }
        for (Holder<T> holder : values) {
            if (holder instanceof Holder.Reference<T> reference) {
                reference.tags.add(tag);
            }
        }
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    @Override
    public Identifier getKey(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? null : holder.key().identifier();
    }

    @Override
    public T getValue(Identifier id) {
        Holder.Reference<T> holder = id == null ? null : byLocation.get(id);
        return holder == null ? null : holder.value();
    }

    @Override
    public T getValue(ResourceKey<T> elementKey) {
        return elementKey == null ? null : getValue(elementKey.identifier());
    }

    @Override
    public Optional<Holder.Reference<T>> get(Identifier id) {
        return Optional.ofNullable(byLocation.get(id));
    }

    @Override
    public Optional<Holder.Reference<T>> get(ResourceKey<T> elementKey) {
        return get(elementKey.identifier());
    }

    @Override
    public synchronized Optional<HolderSet.Named<T>> get(TagKey<T> tag) {
        // Always present, since a named set is built on first request, so getOrThrow for a tag
        // never throws here, whereas in the game an unknown tag gives an empty Optional.
        return Optional.of(namedSets.computeIfAbsent(tag, t -> new HolderSet.Named<>(t, () -> tagContents(t))));
    }

    @Override
    public boolean containsKey(Identifier id) {
        return byLocation.containsKey(id);
    }

    @Override
    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder != null ? holder : Holder.direct(value);
    }

    @Override
    public Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag) {
        return tagContents(tag);
    }

    @Override
    public Stream<Holder.Reference<T>> listElements() {
        return List.copyOf(entries).stream();
    }

    @Override
    public Iterator<T> iterator() {
        return listElements().map(Holder.Reference::value).iterator();
    }

    @Override
    public Codec<T> byNameCodec() {
        return Identifier.CODEC.comapFlatMap(
                id -> {
                    T value = getValue(id);
                    return value != null
                            ? DataResult.success(value)
                            : DataResult.error(() -> "Unknown registry key in " + key.identifier() + ": " + id);
                },
                value -> {
                    Identifier id = getKey(value);
                    if (id == null) {
                        throw new IllegalStateException("Unregistered value in " + key.identifier() + ": " + value);
                    }
                    return id;
                });
    }

    @Override
    public Codec<Holder<T>> holderByNameCodec() {
        return Identifier.CODEC.comapFlatMap(
                id -> get(id)
                        .<DataResult<Holder<T>>>map(DataResult::success)
                        .orElseGet(() -> DataResult.error(() -> "Unknown registry key in " + key.identifier() + ": " + id)),
                holder -> holder.unwrapKey()
                        .orElseThrow(() -> new IllegalStateException("Unregistered holder in " + key.identifier() + ": " + holder))
                        .identifier());
    }

    private synchronized List<Holder<T>> tagContents(TagKey<T> tag) {
        List<Holder<T>> contents = tags.get(tag);
        if (contents == null) {
            // A tag is read from the class path the first time it is asked for, whereas the game
            // binds all tags when data loads.
            bindTag(tag, loadTag(tag, new LinkedHashSet<>()));
            contents = tags.get(tag);
        }
        return contents;
    }

    // Tags are read from data/<namespace>/tags/<registry path>/<name>.json on the class path (all copies merged).
    private List<Holder<T>> loadTag(TagKey<T> tag, Set<Identifier> seen) {
        List<Holder<T>> result = new ArrayList<>();
        // A tag met again during this load, as in a cycle, adds nothing here, whereas the game
        // reports a cyclic tag as an error.
        if (!seen.add(tag.location())) {
            return result;
        }
        String path = "data/" + tag.location().getNamespace() + "/tags/" + key.identifier().getPath() + "/"
                + tag.location().getPath() + ".json";
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            if (loader == null) {
                loader = MappedRegistry.class.getClassLoader();
            }
            Enumeration<URL> urls = loader.getResources(path);
            while (urls.hasMoreElements()) {
                try (InputStream in = urls.nextElement().openStream();
                     Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    JsonElement json = JsonParser.parseReader(reader);
                    if (json.getAsJsonObject().has("replace") && json.getAsJsonObject().get("replace").getAsBoolean()) {
                        result.clear();
                    }
                    JsonArray values = json.getAsJsonObject().getAsJsonArray("values");
                    for (JsonElement entry : values) {
                        // Object entries are read only for their id, so a required flag is
                        // ignored, and an id with no registered element is skipped, whereas in the
                        // game a missing required entry makes the tag fail to load.
                        String id = entry.isJsonObject() ? entry.getAsJsonObject().get("id").getAsString() : entry.getAsString();
                        if (id.startsWith("#")) {
                            TagKey<T> inner = TagKey.create(key, Identifier.parse(id.substring(1)));
                            List<Holder<T>> bound = tags.get(inner);
                            result.addAll(bound != null ? bound : loadTag(inner, seen));
                        } else {
                            get(Identifier.parse(id)).ifPresent(result::add);
                        }
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            System.err.println("Couldn't read tag " + tag.location() + " of " + key.identifier() + ": " + e);
        }
        return result;
    }

    @Override
    public String toString() {
        return "Registry[" + key.identifier() + "]";
    }
}
