package io.github.nortebex.lockout.client;

import io.github.nortebex.lockout.game.GameState;
import io.github.nortebex.lockout.network.BoardStatePayload;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.IntStream;

import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.FormattedCharSequence;

/**
 * The fullscreen board: a header with the title, the scores and the wrapped
 * goals-to-win lines, the responsive grid, and a legend plus state line under
 * the grid.
 */
public final class BoardScreen extends Screen {
    /** Gap between tiles, in screen pixels. */
    private static final int GAP = 4;

    private static final int DEFAULT_COLUMNS = 5;

    /** Space above the grid, for the header lines. */
    private static final int TOP_SPACE = 61;

    /** Space below the grid: legend and state line. */
    private static final int BOTTOM_SPACE = 42;

    /** Line height for the header and footer text. */
    private static final int LINE = 11;

    private static final String SEPARATOR = " \u00b7 ";

    static final String DIFFICULTY_CIRCLE = "\u25cf";

    private final KeyMapping key;

    BoardScreen(KeyMapping key) {
        super(Component.translatable("lockout.screen.title"));
        this.key = key;
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while the board is open.
        return false;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // The same key that opens the board closes it. Returning true keeps the press from
        // reaching the default handling.
        if (this.key.matches(event)) {
            onClose();
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public void tick() {
        // The board can disappear while the screen is open.
        if (ClientBoard.board().isEmpty()) {
            // Closes on the next tick once the board is gone, since there is nothing left to draw.
            onClose();
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);

        Optional<BoardStatePayload.Board> current = ClientBoard.board();
        if (current.isEmpty()) {
            // Without a board only the base screen is drawn.
            return;
        }
        BoardStatePayload.Board board = current.get();

        int gridSize = gridSize();
        int top = gridTop();
        // The header is laid out upward from 14 pixels above the grid, so its height follows the
        // number of wrapped goal lines.
        int y = top - 14;

        // Once the game has ended the goals-to-win lines are left out and the scores move down to
        // this starting line.
        if (board.state() != GameState.ENDED) {
            // Rebuilt every frame: the wrap width follows the screen width.
            List<Component> toWin = wrap(BoardRendering.goalsToWin(board), width - 8);
            // Bottom line first, walking up.
            for (Component line : toWin.reversed()) {
                BoardRendering.centered(graphics, this.font, line, this.width / 2, y);
                y -= LINE;
            }
        }
        BoardRendering.centered(graphics, this.font, BoardRendering.scores(board), this.width / 2, y);
        // The title sits 23 pixels above the score line, about two lines of text.
        BoardRendering.centered(graphics, this.font, this.title.copy().withStyle(ChatFormatting.BOLD),
                this.width / 2, y - 22 - 1);

        for (int i = 0; i < board.goals().size(); i++) {
            int tile = tileSize();
            int x = tileX(i);
            int tileY = tileY(i);
            BoardStatePayload.GoalInfo goal = board.goals().get(i);
            BoardRendering.tile(graphics, board, goal, x, tileY, tile,
                    BadgeRenderer.SCREEN_BADGE_INSET, BadgeRenderer.SCREEN_COUNT_INSET);

            // Outline the hovered tile and show its tooltip.
            if (mouseX >= x && mouseX < x + tile && mouseY >= tileY && mouseY < tileY + tile) {
                graphics.outline(x, tileY, tile, tile, -1);
                graphics.setTooltipForNextFrame(tooltip(board, goal), mouseX, mouseY);
            }
        }

        // The legend starts 8 pixels below the grid, and the state line sits two text lines below
        // the legend.
        BoardRendering.centered(graphics, this.font, legend(board.goals()), this.width / 2, top + gridSize + 8);
        BoardRendering.centered(graphics, this.font, BoardRendering.status(board, ClientBoard.clock()),
                this.width / 2, top + gridSize + 8 + 2 * LINE);
    }

    /**
     * The side of one tile: 40 when the grid fits the screen at that size, 20 otherwise.
     */
    private int tileSize() {
        int columns = columns();
        int available = Math.min(this.width - 8, this.height - TOP_SPACE - BOTTOM_SPACE);
        // Example: 5 columns on a 427 by 240 screen give min(419, 137) = 137, so (137 - 16) / 5 =
        // 24 and the tiles drop to 20. At a height of 480 the result is 72 and they stay at 40.
        // Only these two sizes exist, so a grid of 20-pixel tiles can still be larger than the
        // space.
        int tile = (available - (columns - 1) * GAP) / columns;
        return tile >= BadgeRenderer.LARGE_TILE ? BadgeRenderer.LARGE_TILE : BadgeRenderer.SMALL_TILE;
    }

    /**
     * Whether the grid uses its big tiles.
     */
    public boolean largeTiles() {
        return tileSize() == BadgeRenderer.LARGE_TILE;
    }

    private static int columns() {
        // Without a board the layout assumes 5 columns.
        return ClientBoard.board().map(BoardStatePayload.Board::width).orElse(DEFAULT_COLUMNS);
    }

    private int gridSize() {
        int columns = columns();
        return columns * tileSize() + (columns - 1) * GAP;
    }

    private int gridLeft() {
        // Negative when the grid is wider than the screen.
        return (this.width - gridSize()) / 2;
    }

    private int gridTop() {
        // The clamp keeps an oversized grid from rising into the header. The grid then extends
        // into the footer space instead.
        return TOP_SPACE + Math.max(0, (this.height - TOP_SPACE - BOTTOM_SPACE - gridSize()) / 2);
    }

    /**
     * Joins the entries with middots into lines that fit {@code maxWidth}.
     */
    private List<Component> wrap(List<Component> entries, int maxWidth) {
        List<Component> lines = new ArrayList<>();
        MutableComponent line = null;
        for (Component entry : entries) {
            // An entry that alone is wider than maxWidth still gets its own line, because entries
            // are never split. No entries give no lines.
            if (line != null && this.font.width(line)
                    + this.font.width(SEPARATOR) + this.font.width(entry) > maxWidth) {
                lines.add(line);
                line = null;
            }
            if (line == null) {
                line = Component.empty().append(entry);
            } else {
                line.append(Component.literal(SEPARATOR).withStyle(ChatFormatting.GRAY)).append(entry);
            }
        }
        if (line != null) {
            lines.add(line);
        }
        return lines;
    }

    public int tileX(int i) {
        // Tiles fill row by row: with 5 columns, index 7 is in column 2 of row 1.
        return gridLeft() + i % columns() * (tileSize() + GAP);
    }

    public int tileY(int i) {
        return gridTop() + i / columns() * (tileSize() + GAP);
    }

    /** Half the tile side. */
    public int tileCenterOffset() {
        return tileSize() / 2;
    }

    /**
     * Any value other than 1 to 3 counts as the top tier, matching the legend's default label.
     */
    private static ChatFormatting difficultyColor(int difficulty) {
        return switch (difficulty) {
            case 1 -> ChatFormatting.GREEN;
            case 2 -> ChatFormatting.YELLOW;
            case 3 -> ChatFormatting.RED;
            default -> ChatFormatting.LIGHT_PURPLE;
        };
    }

    /**
     * A goal's name in white, followed by a dot in the color of its difficulty.
     */
    static Component nameWithDifficulty(BoardStatePayload.GoalInfo goal) {
        return nameWithDifficulty(goal.name(), goal.difficulty());
    }

    /**
     * A name in white, followed by a dot in the color of the given difficulty.
     */
    static Component nameWithDifficulty(Component name, int difficulty) {
        return Component.empty()
                .append(Component.empty().append(name).withStyle(ChatFormatting.WHITE))
                .append(" ")
                .append(Component.literal(DIFFICULTY_CIRCLE).withStyle(difficultyColor(difficulty)));
    }

    /**
     * The difficulty key: only the colors actually present on the board.
     */
    static Component legend(List<BoardStatePayload.GoalInfo> goals) {
        return legend(goals.stream().mapToInt(BoardStatePayload.GoalInfo::difficulty));
    }

    /**
     * The difficulty key for the given tiers: one entry per color present, in
     * ascending order.
     */
    static Component legend(IntStream occurring) {
        MutableComponent entries = Component.empty();
        List<Integer> difficulties = occurring.distinct().sorted().boxed().toList();
        for (int difficulty : difficulties) {
            // The difficulties are distinct, so only the first entry skips the separator.
            if (difficulty != difficulties.getFirst()) {
                entries.append(SEPARATOR);
            }
            entries.append(Component.literal(DIFFICULTY_CIRCLE).withStyle(difficultyColor(difficulty)))
                    .append(" ")
                    .append(switch (difficulty) {
                        case 1 -> Component.translatable("lockout.screen.difficulty.easy");
                        case 2 -> Component.translatable("lockout.screen.difficulty.medium");
                        case 3 -> Component.translatable("lockout.screen.difficulty.hard");
                        default -> Component.translatable("lockout.screen.difficulty.extreme");
                    });
        }
        return Component.translatable("lockout.screen.legend", entries).withStyle(ChatFormatting.GRAY);
    }

    private List<FormattedCharSequence> tooltip(BoardStatePayload.Board board, BoardStatePayload.GoalInfo goal) {
        // Copied into a new list so the claim line can be appended. Names wrap at 200 pixels.
        List<FormattedCharSequence> lines = new ArrayList<>(this.font.split(nameWithDifficulty(goal), 200));
        lines.add(claimLine(board, goal).getVisualOrderText());
        return lines;
    }

    /**
     * The claim line of a tile: its owner in the team color, held or not, or unclaimed.
     */
    static Component claimLine(BoardStatePayload.Board board, BoardStatePayload.GoalInfo goal) {
        String key = goal.held() ? "lockout.screen.held_by" : "lockout.screen.claimed_by";
        // A claim whose team is not on the board reads as unclaimed. A claim without a player name
        // shows the team's name.
        return goal.claimTeam()
                .flatMap(board::team)
                .map(team -> Component.translatable(key,
                                BoardRendering.teamColored(team, goal.claimPlayer().orElse(team.name())))
                        .withStyle(ChatFormatting.GRAY))
                .orElseGet(() -> Component.translatable("lockout.screen.unclaimed").withStyle(ChatFormatting.GRAY));
    }
}
