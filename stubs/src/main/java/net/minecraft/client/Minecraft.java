// Stand-in for the game's net.minecraft.client.Minecraft: the one in-process client and its state.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.impl.resource.ResourceReloads;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ClassPathResourceManager;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    /** The client's own player while it is in a world, else null. A mirror of the server's player. */
    public ServerPlayer player;
    public final Font font = new Font();
    public final Gui gui;
    private final Window window = new Window();
    private final LanguageManager languageManager = new LanguageManager();

    private Minecraft() {
        this.gui = new Gui(this);
    }

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** One client tick: the open screen's tick, then the end-of-tick event. */
    public void tick() {
        if (gui.screen() != null) {
            gui.screen().tick();
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** Loads the client resources (assets/ on the class path) into every client reload listener, as at start-up. */
    public void reloadResourcePacks() {
        ResourceReloads.reloadAssets(new ClassPathResourceManager(PackType.CLIENT_RESOURCES));
    }

    public Window getWindow() {
        return window;
    }

    public LanguageManager getLanguageManager() {
        return languageManager;
    }
}
