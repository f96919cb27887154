// Stand-in for the game's net.minecraft.world.item.enchantment.ItemEnchantments (plain state, no mechanics).
package net.minecraft.world.item.enchantment;

import com.mojang.serialization.Codec;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;

public final class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(Map.of());
    /**
     * Enchantments are looked up by name in a built-in registry here; in the game they come from a
     * data-driven registry reached through the level's registry access.
     */
    public static final Codec<ItemEnchantments> CODEC = Codec.unboundedMap(
            BuiltInRegistries.ENCHANTMENT.holderByNameCodec(), Codec.intRange(1, 255))
            .xmap(ItemEnchantments::new, enchantments -> enchantments.levels);

    private final Map<Holder<Enchantment>, Integer> levels;

    private ItemEnchantments(Map<Holder<Enchantment>, Integer> levels) {
        // The map keeps insertion order, which the game's hash-based map does not promise.
        this.levels = Collections.unmodifiableMap(new LinkedHashMap<>(levels));
    }

    public int getLevel(Holder<Enchantment> enchantment) {
        return this.levels.getOrDefault(enchantment, 0);
    }

    public Set<Holder<Enchantment>> keySet() {
        return this.levels.keySet();
    }

    public Set<Map.Entry<Holder<Enchantment>, Integer>> entrySet() {
        return this.levels.entrySet();
    }

    public int size() {
        return this.levels.size();
    }

    public boolean isEmpty() {
        return this.levels.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemEnchantments other && this.levels.equals(other.levels);
    }

    @Override
    public int hashCode() {
        return this.levels.hashCode();
    }

    @Override
    public String toString() {
        return "ItemEnchantments" + this.levels;
    }

    public static final class Mutable {
        private final Map<Holder<Enchantment>, Integer> levels;

        public Mutable(ItemEnchantments enchantments) {
            this.levels = new LinkedHashMap<>(enchantments.levels);
        }

        public void set(Holder<Enchantment> enchantment, int level) {
            if (level <= 0) {
                this.levels.remove(enchantment);
            } else {
                this.levels.put(enchantment, Math.min(level, 255));
            }
        }

        public int getLevel(Holder<Enchantment> enchantment) {
            return this.levels.getOrDefault(enchantment, 0);
        }

        public ItemEnchantments toImmutable() {
            return this.levels.isEmpty() ? EMPTY : new ItemEnchantments(this.levels);
        }
    }
}
