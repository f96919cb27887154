// Stand-in for the game's net.minecraft.world.level.levelgen.structure.Structure (plain state, no mechanics).
package net.minecraft.world.level.levelgen.structure;

// The flat levels generate no structures; a structure is only its registry entry.
public final class Structure {
}
