// Helper of the stand-in registry codecs: finds a registry by its key when data is decoded.
package net.minecraft.core.registries.codec;

import com.mojang.serialization.DataResult;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

final class RegistryLookupCodecs {
    private RegistryLookupCodecs() {
    }

    @SuppressWarnings("unchecked")
    static <T> DataResult<Registry<T>> registry(ResourceKey<? extends Registry<T>> key) {
        Registry<T> registry = (Registry<T>) BuiltInRegistries.REGISTRY.getValue(key.identifier());
        return registry != null
                ? DataResult.success(registry)
                : DataResult.error(() -> "Registry " + key.identifier() + " not found");
    }
}
