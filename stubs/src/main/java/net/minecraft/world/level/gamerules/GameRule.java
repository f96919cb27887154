// Stand-in for the game's net.minecraft.world.level.gamerules.GameRule (plain state, no mechanics).
package net.minecraft.world.level.gamerules;

public record GameRule<T>(String id, T defaultValue) {
}
