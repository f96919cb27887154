// Stand-in for the game's net.minecraft.world.level.storage.ValueInput (saved values read back into an object).
package net.minecraft.world.level.storage;

import net.minecraft.nbt.CompoundTag;

public interface ValueInput {
    /** The saved values, for a stand-in that reads them. */
    CompoundTag tag();
}
