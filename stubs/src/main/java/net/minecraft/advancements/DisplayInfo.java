// Stand-in for the game's net.minecraft.advancements.DisplayInfo (the announce flag only).
package net.minecraft.advancements;

public record DisplayInfo(boolean announceToChat) {
}
