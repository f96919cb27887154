// Stand-in for the game's net.minecraft.world.level.block.entity.ContainerBlockEntity (plain state, no mechanics).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

// The shared part of the stand-in's block entities with slots that open a menu.
public abstract class ContainerBlockEntity extends BlockEntity implements Container, MenuProvider {
    private final SimpleContainer items;

    protected ContainerBlockEntity(BlockPos pos, BlockState state, int size) {
        super(pos, state);
        this.items = new SimpleContainer(size);
    }

    @Override
    public int getContainerSize() {
        return this.items.getContainerSize();
    }

    @Override
    public ItemStack getItem(int slot) {
        return this.items.getItem(slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        this.items.setItem(slot, stack);
        setChanged();
    }

    @Override
    public void setChanged() {
        super.setChanged();
    }

    @Override
    public Component getDisplayName() {
        // Always the block's name; the game's container entities show a custom name when one is
        // set.
        return getBlockState().getBlock().getName();
    }
}
