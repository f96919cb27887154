// Stand-in for the game's net.minecraft.network.chat.ComponentContents (what a text part says, before its style).
package net.minecraft.network.chat;

public interface ComponentContents {
    /** The text of this part alone, translations resolved. */
    String resolve();
}
