// Stand-in for Fabric API's HudElementRegistry (the ordered HUD layers; the game's own layers draw nothing here).
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import net.fabricmc.fabric.impl.client.HudLayers;
import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    private HudElementRegistry() {
    }

    public static void attachElementBefore(Identifier beforeThis, Identifier id, HudElement element) {
        HudLayers.attachBefore(beforeThis, id, element);
    }
}
