// Stand-in for the game's net.minecraft.world.item.ItemStack (plain state, no mechanics).
package net.minecraft.world.item;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;

public final class ItemStack implements ItemInstance {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);

    /**
     * Count is decoded without a range check here, whereas the game's codec limits it to 1 through
     * 99.
     */
    public static final Codec<ItemStack> CODEC = RecordCodecBuilder.create(i -> i.group(
            Item.CODEC.fieldOf("id").forGetter(ItemStack::typeHolder),
            Codec.INT.optionalFieldOf("count", 1).forGetter(ItemStack::getCount),
            DataComponentPatch.CODEC.optionalFieldOf("components", DataComponentPatch.EMPTY)
                    .forGetter(ItemStack::getComponentsPatch)
    ).apply(i, ItemStack::new));

    // Empty stacks travel as an empty string; others as the JSON of CODEC.
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = StreamCodec.of(
            (buf, stack) -> buf.writeUtf(stack.isEmpty() ? ""
                    : CODEC.encodeStart(JsonOps.INSTANCE, stack).getOrThrow().toString()),
            buf -> {
                // The game's stream codec writes count, item id and component patch in binary form
                // rather than as a JSON string.
                String text = buf.readUtf();
                if (text.isEmpty()) {
                    return EMPTY;
                }
                JsonElement json = JsonParser.parseString(text);
                return CODEC.parse(JsonOps.INSTANCE, json).getOrThrow();
            });

    private final Item item;
    private int count;
    private int damage;
    // Changes against the item's default components; an empty Optional removes a default.
    private final Map<DataComponentType<?>, Optional<Object>> patch = new LinkedHashMap<>();

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public ItemStack(Holder<Item> item) {
        this(item.value(), 1);
    }

    public ItemStack(Holder<Item> item, int count) {
        this(item.value(), count);
    }

    public ItemStack(Holder<Item> item, int count, DataComponentPatch components) {
        this(item.value(), count);
        applyComponents(components);
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (!a.is(b.getItem())) {
            return false;
        }
        if (a.isEmpty() && b.isEmpty()) {
            return true;
        }
        return a.patch.equals(b.patch) && a.damage == b.damage;
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a == b || a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    public boolean isEmpty() {
        return this == EMPTY || this.item == null || this.item == Items.AIR || this.count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : this.item;
    }

    @Override
    public Holder<Item> typeHolder() {
        return getItem().builtInRegistryHolder();
    }

    @Override
    public int count() {
        return getCount();
    }

    public int getCount() {
        return isEmpty() ? 0 : this.count;
    }

    public void setCount(int count) {
        if (this == EMPTY) {
            return;
        }
        this.count = count;
    }

    public void grow(int amount) {
        setCount(this.count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    /**
     * Damage is kept in a field outside the components and clamped only at zero, whereas the game
     * stores it as the damage component, clamped to the maximum damage.
     */
    public void setDamageValue(int damage) {
        this.damage = Math.max(0, damage);
    }

    public int getMaxStackSize() {
        Integer size = get(DataComponents.MAX_STACK_SIZE);
        return size != null ? size : getItem().getDefaultMaxStackSize();
    }

    @Override
    public boolean is(Item item) {
        return getItem() == item;
    }

    public boolean is(Holder<Item> item) {
        return getItem() == item.value();
    }

    @Override
    public boolean is(HolderSet<Item> items) {
        return items.contains(typeHolder());
    }

    public boolean is(TagKey<Item> tag) {
        return typeHolder().is(tag);
    }

    public boolean isCorrectToolForDrops(BlockState state) {
        // Always true here, whereas the game asks the item's tool component whether it can harvest
        // the block.
        return true;
    }

    public ItemStack copy() {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = new ItemStack(this.item, this.count);
        copy.patch.putAll(this.patch);
        copy.damage = this.damage;
        return copy;
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = copy();
        copy.setCount(count);
        return copy;
    }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        Optional<Object> changed = this.patch.get(type);
        if (changed != null) {
            return (T) changed.orElse(null);
        }
        return isEmpty() ? null : (T) this.item.defaultComponents().get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    public boolean has(DataComponentType<?> type) {
        return get(type) != null;
    }

    public <T> T set(DataComponentType<T> type, T value) {
        T old = get(type);
        if (this == EMPTY) {
            return old;
        }
        if (value == null) {
            remove(type);
        } else {
            this.patch.put(type, Optional.of(value));
        }
        return old;
    }

    public <T> T remove(DataComponentType<? extends T> type) {
        T old = get(type);
        if (!isEmpty() && this.item.defaultComponents().containsKey(type)) {
            this.patch.put(type, Optional.empty());
        } else {
            this.patch.remove(type);
        }
        return old;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void applyComponents(DataComponentPatch components) {
        for (Map.Entry<DataComponentType<?>, Optional<?>> entry : components.entrySet()) {
            if (entry.getValue().isPresent()) {
                set((DataComponentType) entry.getKey(), entry.getValue().get());
            } else {
                remove(entry.getKey());
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public DataComponentPatch getComponentsPatch() {
        DataComponentPatch.Builder builder = DataComponentPatch.builder();
        for (Map.Entry<DataComponentType<?>, Optional<Object>> entry : this.patch.entrySet()) {
            if (entry.getValue().isPresent()) {
                builder.set((DataComponentType) entry.getKey(), entry.getValue().get());
            } else {
                builder.remove(entry.getKey());
            }
        }
        return builder.build();
    }

    public Component getHoverName() {
        Component custom = get(DataComponents.CUSTOM_NAME);
        if (custom != null) {
            return custom;
        }
        Component name = get(DataComponents.ITEM_NAME);
        return name != null ? name : getItem().getName();
    }

    public Component getDisplayName() {
        // Returns the hover name as is, whereas the game's display name wraps it in square
        // brackets with rarity styling and an item hover event.
        return getHoverName();
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
