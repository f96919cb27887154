// Stand-in for the game's net.minecraft.core.registries.codec.RegistryCodecs (holder sets written as "#tag", "id" or ["id", ...]).
package net.minecraft.core.registries.codec;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public final class RegistryCodecs {
    private RegistryCodecs() {
    }

    public static <E> Codec<HolderSet<E>> holderSet(ResourceKey<? extends Registry<E>> key) {
        // A one-element set is always written as a one-element list; the game's codec writes such
        // a set as the bare id.
        return Codec.either(Codec.STRING, Identifier.CODEC.listOf()).comapFlatMap(
                either -> either.map(text -> single(key, text), ids -> list(key, ids)),
                set -> set.unwrap().map(
                        tag -> Either.<String, List<Identifier>>left("#" + tag.location()),
                        holders -> Either.<String, List<Identifier>>right(holders.stream().map(holder -> holder.unwrapKey()
                                .orElseThrow(() -> new IllegalStateException("Can't write an unregistered element of " + key.identifier()))
                                .identifier()).toList())));
    }

    // The stand-in keeps every registry in BuiltInRegistries, so decoding looks them up there.
    @SuppressWarnings("unchecked")
    static <T> DataResult<Registry<T>> registry(ResourceKey<? extends Registry<T>> key) {
        Registry<T> registry = (Registry<T>) BuiltInRegistries.REGISTRY.getValue(key.identifier());
        return registry != null
                ? DataResult.success(registry)
                : DataResult.error(() -> "Registry " + key.identifier() + " not found");
    }

    private static <E> DataResult<HolderSet<E>> single(ResourceKey<? extends Registry<E>> key, String text) {
        if (text.startsWith("#")) {
            return Identifier.read(text.substring(1)).flatMap(id -> registry(key)
                    .flatMap(registry -> registry.get(TagKey.create(key, id))
                            .<DataResult<HolderSet<E>>>map(DataResult::success)
                            .orElseGet(() -> DataResult.error(() -> "Missing tag: '" + id + "' in '" + key.identifier() + "'"))));
        }
        return Identifier.read(text).flatMap(id -> list(key, List.of(id)));
    }

    private static <E> DataResult<HolderSet<E>> list(ResourceKey<? extends Registry<E>> key, List<Identifier> ids) {
        return registry(key).flatMap(registry -> {
            List<Holder<E>> holders = new ArrayList<>();
            for (Identifier id : ids) {
                var holder = registry.get(id);
                if (holder.isEmpty()) {
                    return DataResult.error(() -> "Failed to get element " + id + " from " + key.identifier());
                }
                holders.add(holder.get());
            }
            return DataResult.success(HolderSet.direct(holders));
        });
    }
}
