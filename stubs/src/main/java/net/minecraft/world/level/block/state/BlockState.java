// Stand-in for the game's net.minecraft.world.level.block.state.BlockState (plain state, no mechanics).
package net.minecraft.world.level.block.state;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    // Only Block makes states, one per combination of values, so states compare by identity.
    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    public Block getBlock() {
        return this.block;
    }

    public Holder<Block> getBlockHolder() {
        return this.block.builtInRegistryHolder();
    }

    public boolean is(Block block) {
        return this.block == block;
    }

    public boolean is(TagKey<Block> tag) {
        return getBlockHolder().is(tag);
    }

    public boolean is(HolderSet<Block> blocks) {
        return blocks.contains(getBlockHolder());
    }

    public boolean is(Holder<Block> block) {
        return block.value() == this.block;
    }

    public Map<Property<?>, Comparable<?>> getValues() {
        return this.values;
    }

    public boolean hasProperty(Property<?> property) {
        return this.values.containsKey(property);
    }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> value = this.values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + this.block);
        }
        return property.getValueClass().cast(value);
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!this.values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + this.block);
        }
        if (!property.getPossibleValues().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + this.block);
        }
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(this.values);
        changed.put(property, value);
        return this.block.stateWith(changed);
    }

    public boolean isAir() {
        return this.block.properties().isAir();
    }

    public boolean canBeReplaced() {
        return this.block.properties().isReplaceable();
    }

    public FluidState getFluidState() {
        // Any liquid block gives water here; in the game each block supplies its own fluid state,
        // so lava gives lava.
        return this.block.properties().isLiquid() ? FluidState.WATER : FluidState.EMPTY;
    }

    public boolean isSolid() {
        // Solid means only not air and not replaceable here, whereas the game works it out from
        // the block's shape.
        return !isAir() && !canBeReplaced();
    }

    public boolean isFaceSturdy(Level level, BlockPos pos, Direction face) {
        // Ignores the level, position and face; the game checks the shape of that face.
        return isSolid();
    }

    public VoxelShape getCollisionShape(Level level, BlockPos pos) {
        // Only a full block or nothing here; in the game each block has its own shape, so a slab
        // gives a half block.
        return isSolid() ? VoxelShape.BLOCK : VoxelShape.EMPTY;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(String.valueOf(this.block));
        if (!this.values.isEmpty()) {
            text.append('[');
            boolean first = true;
            for (Map.Entry<Property<?>, Comparable<?>> entry : this.values.entrySet()) {
                if (!first) {
                    text.append(',');
                }
                first = false;
                text.append(entry.getKey().getName()).append('=').append(name(entry.getKey(), entry.getValue()));
            }
            text.append(']');
        }
        return text.toString();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String name(Property<T> property, Comparable<?> value) {
        return property.getName((T) value);
    }
}
