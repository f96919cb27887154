// Stand-in for the game's net.minecraft.network.chat.HoverEvent (what hovering a text shows).
package net.minecraft.network.chat;

public interface HoverEvent {
    String action();

    record ShowText(Component value) implements HoverEvent {
        @Override
        public String action() {
            return "show_text";
        }
    }
}
