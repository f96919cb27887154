// Stand-in for the game's net.minecraft.commands.CommandBuildContext (handed to command registration; unused here).
package net.minecraft.commands;

public final class CommandBuildContext {
}
