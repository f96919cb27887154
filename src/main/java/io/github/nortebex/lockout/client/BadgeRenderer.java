package io.github.nortebex.lockout.client;

import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.NativeImage;

import io.github.nortebex.lockout.LockoutMod;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * Draws a goal's item tile (the item, its count, and its badge and center images) from the
 * mod's badge tables.
 */
public final class BadgeRenderer implements ResourceManagerReloadListener {
	public static final Identifier ID = LockoutMod.id("badges");

	private static final Identifier BADGES = LockoutMod.id("icon/badges.json");
	private static final Identifier CENTERS = LockoutMod.id("icon/centers.json");

	private static final String ICON_PREFIX = "icon/";

	/** Tile margins and side lengths. */
	static final int LARGE_MARGIN = 4;
	static final int SMALL_MARGIN = 2;
	public static final int LARGE_TILE = 40;
	/**
	 * 16 + 2 * 2 = 20 px, so a 16-px item keeps a 2-px margin on each side.
	 */
	public static final int SMALL_TILE = 16 + 2 * SMALL_MARGIN;

	/** HUD tile: a 16-px icon with a one-pixel margin. */
	static final int HUD_MARGIN = 1;
	/**
	 * 16 + 2 * 1 = 18 px.
	 */
	public static final int HUD_TILE = 16 + 2 * HUD_MARGIN;

	/** Badge offset from the tile edge on the HUD and on the screen. */
	public static final int HUD_BADGE_INSET = 1;
	public static final int SCREEN_BADGE_INSET = 2;

	/** Count offset from the tile edge: flush on the HUD, inset on the screen. */
	public static final int HUD_COUNT_INSET = 0;
	public static final int SCREEN_COUNT_INSET = SCREEN_BADGE_INSET;

	/** The distance of the count's slot from the tile's bottom-right corner. */
	private static final int COUNT_SLOT = 17;

	/**
	 * A badge texture plus the pixel size it is drawn at. The size is read from the image
	 * itself when the table loads.
	 */
	private record Badge(Identifier texture, int width, int height) {}

	/**
	 * Both tables are replaced whole on each reload. Until the first reload they are empty, so
	 * every lookup returns null and no badge or center image is drawn.
	 */
	private static Map<String, Badge> badges = Map.of();
	private static Map<String, Badge> centers = Map.of();

	@Override
	public void onResourceManagerReload(ResourceManager resourceManager) {
		// Texture files shared by both tables are read once, not once per table.
		var byFile = new HashMap<String, Badge>();
		// The badge table loads first, then the center table, both sharing one file cache for this
		// reload.
		badges = load(resourceManager, BADGES, byFile);
		centers = load(resourceManager, CENTERS, byFile);
	}

	/** Reads one lookup table, reusing every badge file it shares with another table. */
	private static Map<String, Badge> load(ResourceManager resourceManager, Identifier table, Map<String, Badge> byFile) {
		var loaded = new HashMap<String, Badge>();
		try (Reader reader = resourceManager.openAsReader(table)) {
			var object = JsonParser.parseReader(reader).getAsJsonObject();
			for (var entry : object.entrySet()) {
				String file = entry.getValue().getAsString();
				// A file that fails to read returns null, and computeIfAbsent stores no mapping
				// for null. A table that names the file again retries it and logs the error again.
				var badge = byFile.computeIfAbsent(file, name -> read(resourceManager, name));
				if (badge != null) {
					loaded.put(entry.getKey(), badge);
				}
			}
		} catch (IOException | RuntimeException e) {
			// Entries put before the failure stay in the returned table; the rest are dropped.
			LockoutMod.LOGGER.error("Couldn't load the goal icon badges from {}", table, e);
		}
		return Map.copyOf(loaded);
	}

	/** Reads one PNG, keeping its path as the texture and its size as the drawable footprint. */
	private static @Nullable Badge read(ResourceManager resourceManager, String name) {
		// The table value is the file's base name, so "x" reads
		// lockout:textures/item/icon/badge/x.png.
		var texture = LockoutMod.id("textures/item/icon/badge/" + name + ".png");
		try (InputStream stream = resourceManager.open(texture); NativeImage image = NativeImage.read(stream)) {
			return new Badge(texture, image.getWidth(), image.getHeight());
		} catch (IOException e) {
			LockoutMod.LOGGER.error("Couldn't load the badge {}", texture, e);
			return null;
		}
	}

	/**
	 * Fits a tile into a {@code size}-pixel square at {@code (x, y)}: the item is scaled to
	 * 32 px once {@code size} reaches the large tile. The badge and count are placed inside
	 * the edges by the insets.
	 */
	public static void tile(GuiGraphicsExtractor graphics, ItemStack stack, int x, int y, int size, int badgeInset, int countInset) {
		// Examples: size 40 gives zoom 2 and margin (40 - 32) / 2 = 4; the screen's 20 gives
		// margin 2; the HUD's 18 gives margin 1; 16 gives 0.
		int zoom = size >= LARGE_TILE ? 2 : 1;
		int margin = (size - 16 * zoom) / 2;
		// Below 16 px the margin is negative, so the item overflows the square evenly on every
		// side: size 14 starts one pixel up and left.
		if (margin <= 0) {
			// No room around the item: draw the badge and count on the item itself.
			icon(graphics, stack, x + margin, y + margin, zoom);
			return;
		}
		item(graphics, stack, x + margin, y + margin, zoom);
		badge(graphics, stack, x + badgeInset, y + badgeInset, zoom);
		// The count's slot sits 17 px in from the bottom-right corner, plus the inset: size 40
		// with inset 2 puts it at x + 21.
		count(graphics, stack, x + size - COUNT_SLOT - countInset, y + size - COUNT_SLOT - countInset);
	}

	/** Draws the item tile with its top-left corner at {@code (x, y)}; the tile is 16 px at {@code zoom} 1, scaled otherwise. */
	public static void icon(GuiGraphicsExtractor graphics, ItemStack stack, int x, int y, int zoom) {
		item(graphics, stack, x, y, zoom);
		badge(graphics, stack, x, y, zoom);
		// At zoom 2 the count's 16-px slot moves 16 px right and down, into the bottom-right of
		// the 32-px item.
		count(graphics, stack, x + 16 * (zoom - 1), y + 16 * (zoom - 1));
	}

	/** Draws the stack's count and other item decorations for the 16-px slot at the given corner. */
	private static void count(GuiGraphicsExtractor graphics, ItemStack stack, int right, int bottom) {
		graphics.itemDecorations(Minecraft.getInstance().font, stack, right, bottom);
	}

	private static void item(GuiGraphicsExtractor graphics, ItemStack stack, int x, int y, int zoom) {
		// Push and pop keep the translate and scale from leaking into later drawing.
		graphics.pose().pushMatrix();
		graphics.pose().translate(x, y);
		graphics.pose().scale(zoom, zoom);
		graphics.fakeItem(stack, 0, 0);
		graphics.pose().popMatrix();

		// The center image is laid over the item, centered on it, at the badge's scale.
		var center = lookup(centers, stack);
		if (center != null) {
			int guiScale = Minecraft.getInstance().getWindow().getGuiScale();
			int screenPixels = screenPixels(zoom, guiScale);
			int iconSize = 16 * zoom * guiScale;
			// The offset is halved in whole screen pixels before it is converted to GUI units. At
			// zoom 1 and GUI scale 3, a 10-px-wide center gives (48 - 30) / 2 = 9 screen px, which
			// is 3.0 GUI units.
			float left = (float) ((iconSize - center.width() * screenPixels) / 2) / guiScale;
			float top = (float) ((iconSize - center.height() * screenPixels) / 2) / guiScale;
			draw(graphics, center, x + left, y + top, (float) screenPixels / guiScale);
		}
	}

	/** The table entry for a goal's item, if it is one of this mod's icons. */
	private static <T> @Nullable T lookup(Map<String, T> table, ItemStack stack) {
		var model = stack.get(DataComponents.ITEM_MODEL);
		// Only item models of the form lockout:icon/... have table entries.
		if (model == null || !model.getNamespace().equals(LockoutMod.MOD_ID) || !model.getPath().startsWith(ICON_PREFIX)) {
			return null;
		}
		// The key is the path after "icon/": lockout:icon/x looks up "x".
		return table.get(model.getPath().substring(ICON_PREFIX.length()));
	}

	/**
	 * Screen pixels per texture pixel: the GUI scale at zoom 1, otherwise one less than the
	 * item's zoom measured in screen pixels.
	 */
	private static int screenPixels(int zoom, int guiScale) {
		// Example: at zoom 2 and GUI scale 2, each texel covers 3 screen pixels, a drawn scale of
		// 3 / 2 = 1.5. At GUI scale 1, zoom 2 gives 1 screen pixel, so the badge is not enlarged.
		return zoom == 1 ? guiScale : (zoom * guiScale) - 1;
	}

	private static void draw(GuiGraphicsExtractor graphics, Badge badge, float x, float y, float zoom) {
		graphics.pose().pushMatrix();
		graphics.pose().translate(x, y);
		graphics.pose().scale(zoom, zoom);
		// The texture is bound by its own path and drawn whole, with its size passed explicitly.
		graphics.blit(RenderPipelines.GUI_TEXTURED, badge.texture(),
				0, 0, 0, 0, badge.width(), badge.height(), badge.width(), badge.height());
		graphics.pose().popMatrix();
	}

	/** Draws the badge at the top-left of the item, if the item is one of this mod's icons. */
	private static void badge(GuiGraphicsExtractor graphics, ItemStack stack, int x, int y, int zoom) {
		var badge = lookup(badges, stack);
		if (badge != null) {
			// Scale the badge in whole screen pixels relative to the item's zoom.
			int guiScale = Minecraft.getInstance().getWindow().getGuiScale();
			draw(graphics, badge, x, y, (float) screenPixels(zoom, guiScale) / guiScale);
		}
	}
}
