// Stand-in for the game's net.minecraft.world.item.component.DyedItemColor (plain state, no mechanics).
package net.minecraft.world.item.component;

import java.util.List;
import net.minecraft.world.item.DyeColor;

/**
 * The game's applyDyes takes an ItemStack and dye items and leaves stacks that are not tagged
 * dyeable unchanged, whereas this stub mixes the colours with no stack or tag check.
 */
public record DyedItemColor(int rgb) {
    // Mixes the dyes into the existing colour (if any) the way a crafting grid dyes leather.
    public static DyedItemColor applyDyes(DyedItemColor existing, List<DyeColor> dyes) {
        int red = 0;
        int green = 0;
        int blue = 0;
        int brightest = 0;
        int count = 0;
        if (existing != null) {
            int r = existing.rgb >> 16 & 0xFF;
            int g = existing.rgb >> 8 & 0xFF;
            int b = existing.rgb & 0xFF;
            brightest += Math.max(r, Math.max(g, b));
            red += r;
            green += g;
            blue += b;
            count++;
        }
        for (DyeColor dye : dyes) {
            int color = dye.getTextureDiffuseColor();
            int r = color >> 16 & 0xFF;
            int g = color >> 8 & 0xFF;
            int b = color & 0xFF;
            brightest += Math.max(r, Math.max(g, b));
            red += r;
            green += g;
            blue += b;
            count++;
        }
        if (count == 0) {
            return existing;
        }
        int r = red / count;
        int g = green / count;
        int b = blue / count;
        float average = (float) brightest / count;
        float max = Math.max(r, Math.max(g, b));
        if (max > 0) {
            r = (int) (r * average / max);
            g = (int) (g * average / max);
            b = (int) (b * average / max);
        }
        return new DyedItemColor(r << 16 | g << 8 | b);
    }
}
