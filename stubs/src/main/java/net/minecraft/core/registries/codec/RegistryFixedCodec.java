// Stand-in for the game's net.minecraft.core.registries.codec.RegistryFixedCodec (a registry element written by its id).
package net.minecraft.core.registries.codec;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class RegistryFixedCodec {
    private RegistryFixedCodec() {
    }

    public static <T> Codec<Holder<T>> create(ResourceKey<? extends Registry<T>> key) {
        // Works with any DynamicOps because the registry comes from BuiltInRegistries; the game's
        // version needs RegistryOps to reach the registry and fails without them.
        return Identifier.CODEC.comapFlatMap(
                id -> RegistryCodecs.registry(key).flatMap(registry -> registry.get(id)
                        .<DataResult<Holder<T>>>map(DataResult::success)
                        .orElseGet(() -> DataResult.error(() -> "Failed to get element " + id + " from " + key.identifier()))),
                holder -> holder.unwrapKey()
                        .orElseThrow(() -> new IllegalStateException("Can't write an unregistered element of " + key.identifier()))
                        .identifier());
    }
}
