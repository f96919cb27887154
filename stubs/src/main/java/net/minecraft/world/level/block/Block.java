// Stand-in for the game's net.minecraft.world.level.block.Block (plain state, no mechanics).
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;

public class Block implements ItemLike {
    public static final int UPDATE_NEIGHBORS = 1;
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_ALL = 3;

    // Filled by BlockItem, so Block.byItem finds the block an item places.
    public static final Map<Item, Block> BY_ITEM = new IdentityHashMap<>();

    private final Properties properties;
    private final StateDefinition stateDefinition;
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> states = new HashMap<>();
    private BlockState defaultState;
    private Item item;

    public Block(Properties properties, Property<?>... stateProperties) {
        this.properties = properties;
        this.stateDefinition = new StateDefinition(List.of(stateProperties));
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (Property<?> property : stateProperties) {
            values.put(property, property.getPossibleValues().getFirst());
        }
        this.defaultState = stateWith(values);
    }

    public static Block byItem(Item item) {
        return BY_ITEM.getOrDefault(item, Blocks.AIR);
    }

    public Properties properties() {
        return this.properties;
    }

    public BlockState stateWith(Map<Property<?>, Comparable<?>> values) {
        return this.states.computeIfAbsent(new LinkedHashMap<>(values), key -> new BlockState(this, key));
    }

    protected final void registerDefaultState(BlockState state) {
        this.defaultState = state;
    }

    public final BlockState defaultBlockState() {
        return this.defaultState;
    }

    public StateDefinition getStateDefinition() {
        return this.stateDefinition;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    @Override
    public Item asItem() {
        return this.item != null ? this.item : Items.AIR;
    }

    public Holder<Block> builtInRegistryHolder() {
        return BuiltInRegistries.BLOCK.wrapAsHolder(this);
    }

    public String getDescriptionId() {
        return "block." + BuiltInRegistries.BLOCK.getKey(this).toLanguageKey();
    }

    public Component getName() {
        return Component.translatable(getDescriptionId());
    }

    // What using the block opens: its own menu, or the menu of its block entity.
    public MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        // Any block here hands out its block entity's menu; in the game the base block gives null
        // and only entity blocks do this.
        return level.getBlockEntity(pos) instanceof MenuProvider provider ? provider : null;
    }

    // The block entity a newly placed state of this block carries, or null.
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // The game declares this on the EntityBlock interface, not on every block.
        return null;
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}";
    }

    public static class Properties {
        private boolean air;
        private boolean replaceable;
        private boolean liquid;

        public static Properties of() {
            return new Properties();
        }

        public Properties air() {
            this.air = true;
            this.replaceable = true;
            return this;
        }

        public Properties replaceable() {
            this.replaceable = true;
            return this;
        }

        public Properties liquid() {
            this.liquid = true;
            this.replaceable = true;
            return this;
        }

        public boolean isAir() {
            return this.air;
        }

        public boolean isReplaceable() {
            return this.replaceable;
        }

        public boolean isLiquid() {
            return this.liquid;
        }
    }
}
