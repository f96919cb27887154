// Stand-in for the game's net.minecraft.commands.arguments.EntityAnchorArgument (only its Anchor enum).
package net.minecraft.commands.arguments;

public class EntityAnchorArgument {
    public enum Anchor {
        FEET,
        EYES
    }
}
