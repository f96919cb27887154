package io.github.nortebex.lockout.client;

import io.github.nortebex.lockout.game.GameState;
import io.github.nortebex.lockout.game.GoalState;
import io.github.nortebex.lockout.network.BoardStatePayload;
import io.github.nortebex.lockout.network.ClockPayload;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * The rendering details shared by the board screen and the {@linkplain BoardHud HUD},
 * assembled from the view model in {@link ClientBoard}.
 */
final class BoardRendering {
	/** The translucent team tint's alpha. */
	private static final int TINT_ALPHA = 160;

	/** How long each frame of an icon list shows before the next. */
	static final long ICON_CYCLE_MILLIS = 4000;

	/** The glyph drawn before the clock while paused. */
	static final String PAUSED_SYMBOL = "⏸";

	/** A light highlight while a goal is held, drawn as a dashed line. */
	private static final int HELD_MARK_COLOR = 0xE0FFFFFF;
	private static final int HELD_DASH = 2;

	private static final int BACKGROUND_COLOR = 0x40000000;

	// Vanilla's light red, green and orange text colors.
	static final int LIGHT_RED = 0xFF5555;
	static final int LIGHT_GREEN = 0x55FF55;
	static final int LIGHT_ORANGE = 0xFFAA55;

	/** The alpha of the state-colored tile backgrounds. */
	private static final int STATE_ALPHA = 0x90;

	private BoardRendering() {
	}

	/**
	 * Draws one board cell: the background, the claiming team's tint with the held mark, and
	 * the goal's current icon.
	 */
	static void tile(GuiGraphicsExtractor graphics, BoardStatePayload.Board board, BoardStatePayload.GoalInfo goal, int x, int y, int size, int badgeInset, int countInset) {
		// The base is always the plain NONE background; a claiming team's tint is drawn over it.
		background(graphics, x, y, size, GoalState.NONE, false);
		// A claim team that is missing from the board draws no tint and no held mark; the held
		// mark is drawn only on a claimed goal.
		goal.claimTeam().flatMap(board::team).ifPresent(team -> {
			// ARGB: alpha 160 (0xA0) in the top byte over the team's 24-bit RGB.
			graphics.fill(x, y, x + size, y + size, TINT_ALPHA << 24 | team.color().rgb());
			if (goal.held()) {
				heldMark(graphics, x, y, size);
			}
		});
		icon(graphics, currentIcon(goal), x, y, size, badgeInset, countInset);
	}

	static void background(GuiGraphicsExtractor graphics, int x, int y, int size, GoalState state, boolean notActive) {
		int color = switch (state) {
			// The not-active flag only changes the NONE state.
			case NONE -> notActive ? STATE_ALPHA << 24 | LIGHT_ORANGE : BACKGROUND_COLOR;
			case INCLUDED -> STATE_ALPHA << 24 | LIGHT_GREEN;
			case DISABLED -> STATE_ALPHA << 24 | LIGHT_RED;
		};
		graphics.fill(x, y, x + size, y + size, color);
	}

	static void icon(GuiGraphicsExtractor graphics, net.minecraft.world.item.ItemStack stack, int x, int y, int size, int badgeInset, int countInset) {
		// An empty stack leaves only the background and tint.
		if (!stack.isEmpty()) {
			BadgeRenderer.tile(graphics, stack, x, y, size, badgeInset, countInset);
		}
	}

	/** A dashed outline around the tile. */
	private static void heldMark(GuiGraphicsExtractor graphics, int x, int y, int size) {
		// Dashes are 2 px on and 2 px off. For size 18 they start at 0, 4, ..., 16, and Math.min
		// clips the last dash at the tile edge.
		for (int d = 0; d < size; d += 2 * HELD_DASH) {
			int end = Math.min(d + HELD_DASH, size);
			graphics.fill(x + d, y, x + end, y + 1, HELD_MARK_COLOR);
			graphics.fill(x + d, y + size - 1, x + end, y + size, HELD_MARK_COLOR);
			graphics.fill(x, y + d, x + 1, y + end, HELD_MARK_COLOR);
			graphics.fill(x + size - 1, y + d, x + size, y + end, HELD_MARK_COLOR);
		}
	}

	/** The icon to draw for a goal right now, cycled from its list. */
	static net.minecraft.world.item.ItemStack currentIcon(BoardStatePayload.GoalInfo goal) {
		return current(goal.icons());
	}

	/** The current frame of an icon list, advanced every {@link #ICON_CYCLE_MILLIS}. */
	static <T> T current(java.util.List<T> frames) {
		// The frame depends only on the wall clock, so every board shows the same frame. Three
		// frames loop every 12 s. The list must not be empty, or the modulo divides by zero.
		return frames.get((int) ((System.currentTimeMillis() / ICON_CYCLE_MILLIS) % frames.size()));
	}

	/** Colors text with a team's formatting color. */
	static net.minecraft.network.chat.MutableComponent teamColored(BoardStatePayload.TeamInfo team, String text) {
		return net.minecraft.network.chat.Component.literal(text).withStyle(team.color().formatting());
	}

	static net.minecraft.network.chat.Component scores(BoardStatePayload.Board board) {
		// The viewer's own team comes first, and " - " separates the teams.
		var teams = ClientBoard.teamsOwnFirst(board);
		var line = net.minecraft.network.chat.Component.empty();
		for (int i = 0; i < teams.size(); i++) {
			if (i > 0) {
				line.append(net.minecraft.network.chat.Component.literal(" - ").withStyle(net.minecraft.ChatFormatting.GRAY));
			}
			line.append(teamColored(teams.get(i), Integer.toString(teams.get(i).score())));
		}
		return line;
	}

	/**
	 * The countdown, preceded by the pause glyph while the game is
	 * {@linkplain GameState#PAUSED paused}, or the match point title instead of it. The game
	 * end replaces it with the winner's title in the team's color; a draw shows the plain draw
	 * title.
	 */
	static net.minecraft.network.chat.Component status(BoardStatePayload.Board board, ClockPayload clock) {
		if (board.state() == GameState.ENDED) {
			// No winner, several winners, or a winner id missing from the board all show the draw
			// title.
			var winner = board.winners().size() == 1 ? board.team(board.winners().getFirst()) : java.util.Optional.<BoardStatePayload.TeamInfo>empty();
			return winner
					.map(team -> net.minecraft.network.chat.Component.translatable("lockout.game.winner.title", teamColored(team, team.name())))
					.orElseGet(() -> net.minecraft.network.chat.Component.translatable("lockout.game.draw.title"));
		}
		var line = net.minecraft.network.chat.Component.empty();
		if (board.state() == GameState.PAUSED) {
			line.append(net.minecraft.network.chat.Component.literal(PAUSED_SYMBOL + " ").withStyle(net.minecraft.ChatFormatting.YELLOW));
		}
		// Match point replaces the clock but keeps the pause glyph in front of it.
		if (board.matchPoint()) {
			return line.append(net.minecraft.network.chat.Component.translatable("lockout.game.match_point.title").withStyle(net.minecraft.ChatFormatting.GOLD));
		}
		return line.append(net.minecraft.network.chat.Component.literal(io.github.nortebex.lockout.core.GameClock.format(clock.seconds()))
				.withStyle(board.state() == GameState.PAUSED ? net.minecraft.ChatFormatting.YELLOW : net.minecraft.ChatFormatting.WHITE));
	}

	/**
	 * Each team's goals-to-win entry with the team's name in its color, or its out entry once
	 * the team can no longer win.
	 */
	static java.util.List<net.minecraft.network.chat.Component> goalsToWin(BoardStatePayload.Board board) {
		var teams = ClientBoard.teamsOwnFirst(board);
		int unclaimed = (int) board.goals().stream()
				.filter(goal -> goal.claimTeam().isEmpty())
				.count();
		// Held counts come in the same order as the teams, so index i of the result belongs to
		// teams.get(i).
		java.util.List<Integer> held = teams.stream()
				.map(team -> (int) board.goals().stream()
						.filter(goal -> goal.held()
								&& goal.claimTeam().equals(java.util.Optional.of(team.id())))
						.count())
				.toList();
		var toGo = io.github.nortebex.lockout.core.GoalsToGo.of(
				teams.stream().map(BoardStatePayload.TeamInfo::score).toList(), held, unclaimed, board.matchPoint());
		java.util.List<net.minecraft.network.chat.Component> entries = new java.util.ArrayList<>(teams.size());
		for (int i = 0; i < teams.size(); i++) {
			var team = teams.get(i);
			var name = teamColored(team, team.name());
			var needed = toGo.get(i);
			// An empty count means the team can no longer win.
			entries.add((needed.isPresent()
					? net.minecraft.network.chat.Component.translatable("lockout.screen.to_win", name, needed.getAsInt())
					: net.minecraft.network.chat.Component.translatable("lockout.screen.out", name))
					.withStyle(net.minecraft.ChatFormatting.GRAY));
		}
		return entries;
	}

	static void centered(GuiGraphicsExtractor graphics, net.minecraft.client.gui.Font font, net.minecraft.network.chat.Component text, int centerX, int y) {
		// Centered with integer halving of the width, in white with a shadow.
		graphics.text(font, text, centerX - font.width(text) / 2, y, 0xFFFFFFFF, true);
	}
}
