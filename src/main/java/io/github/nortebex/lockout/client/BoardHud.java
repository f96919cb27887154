package io.github.nortebex.lockout.client;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * The HUD board: the goal grid with the team scores and the game status below it, on a
 * translucent backdrop in a corner of the screen.
 */
final class BoardHud implements HudElement {
	/** The cell size of the grid. */
	private static final int TILE = 20;
	/** The gap between the backdrop's panel edge and the grid inside it. */
	private static final int PADDING = 3;
	/** The gap between the panel and the corner of the screen. */
	private static final int MARGIN = 4;
	/** The line height of the text lines below the grid. */
	private static final int LINE = 10;

	private final ClientConfig config;

	BoardHud(ClientConfig config) {
		this.config = config;
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
		var mc = Minecraft.getInstance();
		// Nothing is drawn while the HUD is hidden or before a board has arrived.
		if (mc.gui.hud.isHidden() || ClientBoard.board().isEmpty()) {
			return;
		}
		var board = ClientBoard.board().get();
		var font = mc.font;
		int panelWidth = board.width() * TILE + 2 * PADDING;
		// The grid, then the scores and the status line.
		int panelHeight = board.width() * TILE + 2 * PADDING + 2 * LINE;
		var position = this.config.hudPosition();
		int panelX = position.right() ? graphics.guiWidth() - panelWidth - MARGIN : MARGIN;
		int panelY = position.bottom() ? graphics.guiHeight() - panelHeight - MARGIN : MARGIN;

		// Half-transparent black under the whole panel.
		graphics.fill(panelX, panelY, panelX + panelWidth, panelY + panelHeight, 0x80000000);

		// Each goal sits in a 20-px cell, drawn as an 18-px HUD tile inset by one pixel.
		int gridX = panelX + PADDING;
		int gridY = panelY + PADDING;
		for (int i = 0; i < board.goals().size(); i++) {
			// Goals fill the grid row by row in list order.
			int x = gridX + (i % board.width()) * TILE;
			int y = gridY + (i / board.width()) * TILE;
			BoardRendering.tile(graphics, board, board.goals().get(i), x + 1, y + 1, BadgeRenderer.HUD_TILE, BadgeRenderer.HUD_BADGE_INSET, BadgeRenderer.HUD_COUNT_INSET);
		}

		// LINE / 10 leaves a one-pixel gap between the grid and the scores.
		int textTop = gridY + board.width() * TILE + LINE / 10;
		int centerX = panelX + panelWidth / 2;
		BoardRendering.centered(graphics, font, BoardRendering.scores(board), centerX, textTop);
		BoardRendering.centered(graphics, font, BoardRendering.status(board, ClientBoard.clock()), centerX, textTop + LINE);
	}

}
