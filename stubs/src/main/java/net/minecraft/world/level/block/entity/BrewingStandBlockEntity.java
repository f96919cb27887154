// Stand-in for the game's net.minecraft.world.level.block.entity.BrewingStandBlockEntity (plain state, no mechanics).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.BrewingStandMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

// Slots 0-2 bottles, 3 ingredient, 4 fuel. The stand-in does not brew.
public class BrewingStandBlockEntity extends ContainerBlockEntity {
    private int brewTime;

    public BrewingStandBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state, 5);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, BrewingStandBlockEntity stand) {
    }

    public int brewTime() {
        return this.brewTime;
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        // The game also passes brew time and fuel data to the menu; this passes only the slots.
        return new BrewingStandMenu(containerId, inventory, this);
    }
}
