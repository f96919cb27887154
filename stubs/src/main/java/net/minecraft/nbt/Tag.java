// Stand-in for the game's net.minecraft.nbt.Tag (a piece of NBT data).
package net.minecraft.nbt;

public interface Tag {
    Tag copy();
}
