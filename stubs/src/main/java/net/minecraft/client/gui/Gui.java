// Stand-in for the game's net.minecraft.client.gui.Gui: holds the open screen and the HUD's hidden flag.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public class Gui {
    public static final class Hud {
        private boolean hidden;

        /**
         * Nothing sets the flag, so this is always false; in the game F1 hides the HUD.
         */
        public boolean isHidden() {
            return hidden;
        }
    }

    public final Hud hud = new Hud();
    private final Minecraft minecraft;
    private Screen screen;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Screen screen() {
        return screen;
    }

    public void setScreen(Screen screen) {
        if (this.screen != null) {
            this.screen.removed();
        }
        this.screen = screen;
        if (screen != null) {
            screen.init(minecraft.getWindow().getGuiScaledWidth(), minecraft.getWindow().getGuiScaledHeight());
        }
    }
}
