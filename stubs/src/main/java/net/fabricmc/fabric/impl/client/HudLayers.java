// Stand-in for Fabric API's HUD layer list; the stand-in client's HUD draws the mods' layers through it.
package net.fabricmc.fabric.impl.client;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

public final class HudLayers {
    /** A layer; the game's own layers have no element, since the stand-in draws nothing for them. */
    public record Layer(Identifier id, @Nullable HudElement element) {
    }

    private static final List<Layer> LAYERS = new ArrayList<>(List.of(new Layer(VanillaHudElements.CHAT, null)));

    private HudLayers() {
    }

    public static synchronized void attachBefore(Identifier beforeThis, Identifier id, HudElement element) {
        for (Layer layer : LAYERS) {
            if (layer.id().equals(id)) {
                throw new IllegalArgumentException("A HUD element is already registered as " + id);
            }
        }
        for (int i = 0; i < LAYERS.size(); i++) {
            if (LAYERS.get(i).id().equals(beforeThis)) {
                LAYERS.add(i, new Layer(id, element));
                return;
            }
        }
        throw new IllegalArgumentException("No HUD element " + beforeThis + " to attach " + id + " before");
    }

    public static synchronized List<Layer> layers() {
        return List.copyOf(LAYERS);
    }

    /** Draws every mod layer in order, bottom first: the entry point for the client's HUD. */
    public static void extractAll(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        for (Layer layer : layers()) {
            if (layer.element() != null) {
                layer.element().extractRenderState(graphics, deltaTracker);
            }
        }
    }
}
