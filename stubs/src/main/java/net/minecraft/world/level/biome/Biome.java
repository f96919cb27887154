// Stand-in for the game's net.minecraft.world.level.biome.Biome (plain state, no mechanics).
package net.minecraft.world.level.biome;

// The flat levels have no climate or features; a biome is only its registry entry.
public final class Biome {
}
