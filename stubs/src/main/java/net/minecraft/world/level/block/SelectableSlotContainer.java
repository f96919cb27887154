// Stand-in for the game's net.minecraft.world.level.block.SelectableSlotContainer (plain state, no mechanics).
package net.minecraft.world.level.block;

public interface SelectableSlotContainer {
    int getRows();

    int getColumns();
}
