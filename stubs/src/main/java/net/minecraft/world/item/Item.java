// Stand-in for the game's net.minecraft.world.item.Item (plain state, no mechanics).
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    public static final Codec<Holder<Item>> CODEC = BuiltInRegistries.ITEM.holderByNameCodec();

    private final Properties properties;

    public Item(Properties properties) {
        this.properties = properties;
    }

    @Override
    public Item asItem() {
        return this;
    }

    public Holder<Item> builtInRegistryHolder() {
        return BuiltInRegistries.ITEM.wrapAsHolder(this);
    }

    public int getDefaultMaxStackSize() {
        return this.properties.maxStackSize;
    }

    Map<DataComponentType<?>, Object> defaultComponents() {
        if (!this.properties.lazyComponents.isEmpty()) {
            for (Map.Entry<Supplier<? extends DataComponentType<?>>, Object> entry : this.properties.lazyComponents.entrySet()) {
                this.properties.components.put(entry.getKey().get(), entry.getValue());
            }
            this.properties.lazyComponents.clear();
        }
        return this.properties.components;
    }

    public String getDescriptionId() {
        return "item." + BuiltInRegistries.ITEM.getKey(this).toLanguageKey();
    }

    public Component getName() {
        return Component.translatable(getDescriptionId());
    }

    @Override
    public String toString() {
        return BuiltInRegistries.ITEM.getKey(this).toString();
    }

    public static class Properties {
        int maxStackSize = 64;
        final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();
        // Component types named while the component registry may still be loading; resolved on first use.
        final Map<Supplier<? extends DataComponentType<?>>, Object> lazyComponents = new LinkedHashMap<>();

        public Properties stacksTo(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }

        /**
         * The durability value is ignored here, whereas the game's version also sets the maximum
         * and current damage components along with a stack size of one.
         */
        public Properties durability(int durability) {
            this.maxStackSize = 1;
            return this;
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            this.components.put(type, value);
            return this;
        }

        public <T> Properties component(Supplier<DataComponentType<T>> type, T value) {
            this.lazyComponents.put(type, value);
            return this;
        }
    }
}
