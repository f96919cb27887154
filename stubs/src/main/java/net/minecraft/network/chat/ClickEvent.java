// Stand-in for the game's net.minecraft.network.chat.ClickEvent (what clicking a text does).
package net.minecraft.network.chat;

public interface ClickEvent {
    String action();

    record SuggestCommand(String command) implements ClickEvent {
        @Override
        public String action() {
            return "suggest_command";
        }
    }
}
