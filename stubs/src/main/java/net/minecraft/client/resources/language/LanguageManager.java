// Stand-in for the game's net.minecraft.client.resources.language.LanguageManager (always en_us).
package net.minecraft.client.resources.language;

public final class LanguageManager {
    public String getSelected() {
        return "en_us";
    }
}
