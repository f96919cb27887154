/*
 * Draws every goal in the client catalog as a grid of tiles under category headings, inside a
 * viewport that scrolls vertically through the single scroll field, which is clamped on init, on
 * every frame and on every change. Geometry is derived on demand from the screen size, the chosen
 * tile size and a cached Layout of content-space offsets. Rendering, hit-testing and the public
 * accessors all go through tileX, tileY and headingY, so what is drawn and what is clicked always
 * agree. Mouse input scrolls the grid with the wheel or a scrollbar drag. For operators,
 * right-clicks send SetGoalStatesPayload requests for one goal or a whole category.
 */
package io.github.nortebex.lockout.client;

import io.github.nortebex.lockout.game.GoalState;
import io.github.nortebex.lockout.network.GoalCatalogPayload;
import io.github.nortebex.lockout.network.SetGoalStatesPayload;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;

import org.jspecify.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * Scrollable grid of every goal in the client's catalog, grouped by category.
 *
 * <p>The grid uses large tiles when they fit and small ones otherwise, and
 * scrolls with the mouse wheel or a draggable scrollbar. Operators can
 * right-click a tile to step its state, or use the button on a category
 * heading to disable or re-enable the whole category.
 */
public final class GoalOverviewScreen extends Screen {
    /**
     * Grid column count, public for outside use; gridWidth hard-codes four inter-column gaps,
     * which matches five columns.
     */
    public static final int COLUMNS = 5;
    private static final int GAP = 4;
    /**
     * Reserved band above the viewport, holding the title drawn at TITLE_Y.
     */
    private static final int TOP_SPACE = 22 + 2;
    private static final int BOTTOM_SPACE = 22;
    private static final int TITLE_Y = 8;
    private static final int SIDE_MARGIN = GAP;
    private static final int SCROLLBAR_WIDTH = 6;
    private static final int SCROLLBAR_GAP = 4;
    private static final int MIN_THUMB = 12;
    private static final int TRACK_COLOR = 0x80000000;
    private static final int THUMB_COLOR = 0xFF808080;
    private static final int THUMB_HIGHLIGHT = 0xFFC0C0C0;
    private static final int TOOLTIP_WIDTH = 200;
    /**
     * Height of a heading band in content coordinates; layout adds it after each heading, and it
     * is used for off-screen culling and heading centering.
     */
    private static final int HEADING_HEIGHT = 9 + 4;
    private static final int SECTION_GAP = GAP * 2;
    private static final int BUTTON_COLOR = 0xFFAAAAAA;
    private static final int BUTTON_HOVER_COLOR = 0xFFFFFFFF;

    /**
     * The keybind that opened this screen, which also closes it; may be null.
     */
    private final @Nullable KeyMapping key;
    /** Vertical scroll offset. */
    private double scroll;
    /**
     * True from a left-click on the scrollbar until the left button is released; while set, every
     * drag moves the thumb, even off the bar.
     */
    private boolean draggingScrollbar;
    /**
     * Cursor y minus thumb top at grab time, so dragging keeps the grabbed point of the thumb
     * under the cursor instead of snapping the thumb top to it.
     */
    private double grabOffset;
    /**
     * Cached layout, keyed by the sections list it was built from (compared by reference) and the
     * tile size in layoutTile.
     */
    private Layout layout;
    private List<ClientCatalog.Section> layoutOf;
    private int layoutTile;

    public GoalOverviewScreen(@Nullable KeyMapping key) {
        super(Component.translatable("lockout.overview.title"));
        this.key = key;
    }

    /** Opens the overview unless some screen is already showing. */
    public static void open() {
        Minecraft minecraft = Minecraft.getInstance();
        // Does nothing with no player in the world or with any screen already open, so it never
        // replaces another screen.
        if (minecraft.player != null && minecraft.gui.screen() == null) {
            minecraft.gui.setScreen(new GoalOverviewScreen(LockoutClient.overviewKey()));
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    protected void init() {
        // init runs on open and on resize, and a resize can shrink maxScroll, so the kept offset
        // is clamped again.
        scroll = clampScroll(scroll);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // An unbound key is skipped, so only a real binding closes the screen; other keys fall
        // through to the default handling.
        if (key != null && !key.isUnbound() && key.matches(event)) {
            onClose();
            return true;
        }
        return super.keyPressed(event);
    }

    private static List<ClientCatalog.Goal> goals() {
        return ClientCatalog.sorted();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        List<ClientCatalog.Goal> goals = goals();
        // Clamped every frame because the catalog can be replaced by the network receiver while
        // the screen is open, changing the content height.
        scroll = clampScroll(scroll);
        BoardRendering.centered(graphics, font, title.copy().withStyle(ChatFormatting.BOLD), width / 2, TITLE_Y);

        int top = viewTop();
        int bottom = top + viewHeight();
        // With no goals, the content height is 0 and viewHeight is the full available height, so
        // the message sits in the middle of the free area.
        if (goals.isEmpty()) {
            BoardRendering.centered(
                    graphics,
                    font,
                    Component.translatable("lockout.overview.empty").withStyle(ChatFormatting.GRAY),
                    width / 2,
                    top + viewHeight() / 2 - font.lineHeight / 2);
            return;
        }

        int tile = tileSize();
        int hovered = tileAt(mouseX, mouseY);
        int hoveredButton = buttonAt(mouseX, mouseY);
        // The scissor clips tiles and headings that are partly scrolled out, so the coarse
        // off-screen tests below only need to skip items wholly outside the viewport.
        graphics.enableScissor(gridLeft(), top, gridLeft() + gridWidth(), bottom);
        List<ClientCatalog.Section> sections = ClientCatalog.sections();
        for (int s = 0; s < sections.size(); s++) {
            int y = headingY(s);
            if (y + HEADING_HEIGHT < top || y > bottom) {
                continue; // off-screen — skip, like the tiles
            }
            heading(graphics, sections.get(s), y, s == hoveredButton);
        }
        for (int i = 0; i < goals.size(); i++) {
            int x = tileX(i);
            int y = tileY(i);
            if (y + tile < top || y > bottom) {
                continue; // off-screen — skip
            }
            GoalCatalogPayload.Entry entry = goals.get(i).entry();
            // The tile background reflects the goal's state and whether it is not active; the icon
            // is then drawn on top.
            BoardRendering.background(graphics, x, y, tile, entry.state(), entry.notActive());
            BoardRendering.icon(graphics, goals.get(i).current().icon(), x, y, tile,
                    BadgeRenderer.SCREEN_BADGE_INSET, BadgeRenderer.SCREEN_COUNT_INSET);
            if (i == hovered) {
                graphics.outline(x, y, tile, tile, 0xFFFFFFFF);
            }
        }
        graphics.disableScissor();

        // Drawn after the scissor is lifted because the scrollbar lies to the right of the clipped
        // grid area.
        scrollbar(graphics);
        BoardRendering.centered(
                graphics,
                font,
                BoardScreen.legend(goals.stream().mapToInt(goal -> goal.entry().difficulty())),
                width / 2,
                bottom + 8);
        if (hovered >= 0) {
            // The tooltip is queued only when a tile is hovered, and it is drawn by the screen
            // after this frame's content.
            graphics.setTooltipForNextFrame(tooltip(goals.get(hovered)), mouseX, mouseY);
        }
    }

    /** Category title with its enable/disable-all button, when the client is an operator. */
    private void heading(GuiGraphicsExtractor graphics, ClientCatalog.Section section, int y, boolean hovered) {
        // The title is left-aligned at the grid edge, and the button is right-aligned to the
        // grid's right edge on the same line.
        graphics.text(font, section.category().name().copy().withStyle(ChatFormatting.BOLD), gridLeft(), y, 0xFFFFFFFF, true);
        if (isOperator()) {
            Component button = buttonText(section, hovered);
            graphics.text(font, button, gridLeft() + gridWidth() - font.width(button), y, hovered ? BUTTON_HOVER_COLOR : BUTTON_COLOR, true);
        }
    }

    /** The toggle's dynamic label: enable everything in an all-disabled section, disable otherwise. */
    private static Component buttonText(ClientCatalog.Section section, boolean hovered) {
        // Offers enable-all only when every goal in the section is disabled; a partly disabled
        // section offers disable-all.
        MutableComponent text = Component.translatable(
                section.allDisabled() ? "lockout.overview.enable_all" : "lockout.overview.disable_all");
        return hovered ? text.withStyle(ChatFormatting.UNDERLINE) : text;
    }

    private void scrollbar(GuiGraphicsExtractor graphics) {
        // No scrollbar when the content fits, since the thumb would fill the whole track.
        if (maxScroll() <= 0) {
            return;
        }
        int x = scrollbarLeft();
        int top = viewTop();
        graphics.fill(x, top, x + SCROLLBAR_WIDTH, top + viewHeight(), TRACK_COLOR);
        int thumbTop = thumbTop();
        int thumbBottom = thumbTop + thumbHeight();
        graphics.fill(x, thumbTop, x + SCROLLBAR_WIDTH, thumbBottom, THUMB_COLOR);
        // The highlight is one pixel narrower and shorter than the thumb, leaving a darker right
        // and bottom edge.
        graphics.fill(x, thumbTop, x + SCROLLBAR_WIDTH - 1, thumbBottom - 1, THUMB_HIGHLIGHT);
    }

    private List<FormattedCharSequence> tooltip(ClientCatalog.Goal goal) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        // Each component is wrapped to TOOLTIP_WIDTH pixels, so one logical line can become
        // several.
        tooltipLines(goal).forEach(line -> lines.addAll(font.split(line, TOOLTIP_WIDTH)));
        return lines;
    }

    /** Tooltip lines of the tile at {@code index}. */
    public List<Component> tooltipLines(int index) {
        // The index uses the same goals() order as the tiles, so it matches tileAt and
        // tileX/tileY.
        return tooltipLines(goals().get(index));
    }

    private List<Component> tooltipLines(ClientCatalog.Goal goal) {
        GoalCatalogPayload.Entry entry = goal.entry();
        List<Component> lines = new ArrayList<>();
        lines.add(BoardScreen.nameWithDifficulty(goal.current().name(), entry.difficulty()));
        int variants = entry.variants().size();
        // The variant count is shown only for goals with more than one variant.
        if (variants > 1) {
            lines.add(Component.translatable("lockout.overview.variants", variants).withStyle(ChatFormatting.GRAY));
        }
        if (entry.included()) {
            lines.add(Component.translatable("lockout.overview.included").withColor(BoardRendering.LIGHT_GREEN));
        }
        if (entry.disabled()) {
            lines.add(Component.translatable("lockout.overview.manually_disabled").withColor(BoardRendering.LIGHT_RED));
        }
        for (Component reason : entry.notActiveReasons()) {
            lines.add(Component.translatable("lockout.overview.not_active", reason).withColor(BoardRendering.LIGHT_ORANGE));
        }
        return lines;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // A left-click on the scrollbar starts a drag. A click on the track first jumps the thumb
        // so its middle sits under the cursor.
        if (event.button() == GLFW.GLFW_MOUSE_BUTTON_LEFT && maxScroll() > 0 && onScrollbar(event.x(), event.y())) {
            draggingScrollbar = true;
            int thumbTop = thumbTop();
            // A press inside the thumb keeps its position; only a press on the bare track moves it
            // first.
            if (event.y() < thumbTop || event.y() >= thumbTop + thumbHeight()) {
                scrollThumbTo(event.y() - thumbHeight() / 2.0); // clicking the track centers the thumb on the cursor
            }
            // Measured after any jump, so after a track click the offset is about half the thumb
            // height.
            grabOffset = event.y() - thumbTop();
            return true;
        }
        // Right-clicks only act for operators: a tile steps that one goal, a heading button sets
        // the whole section.
        if (event.button() == GLFW.GLFW_MOUSE_BUTTON_RIGHT && isOperator()) {
            int index = tileAt(event.x(), event.y());
            if (index >= 0) {
                GoalCatalogPayload.Entry entry = goals().get(index).entry();
                request(List.of(entry.id()), nextState(entry));
                return true;
            }
            int section = buttonAt(event.x(), event.y());
            if (section >= 0) {
                ClientCatalog.Section clicked = ClientCatalog.sections().get(section);
                // Every goal in the section gets the same state: NONE if all are disabled,
                // otherwise DISABLED. For example, five goals with one disabled all become
                // DISABLED.
                request(
                        clicked.goals().stream().map(goal -> goal.entry().id()).toList(),
                        clicked.allDisabled() ? GoalState.NONE : GoalState.DISABLED);
                return true;
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        if (draggingScrollbar) {
            scrollThumbTo(event.y() - grabOffset);
            return true;
        }
        return super.mouseDragged(event, dx, dy);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Only the left button's release ends a drag, matching the button that started it.
        if (event.button() == GLFW.GLFW_MOUSE_BUTTON_LEFT && draggingScrollbar) {
            draggingScrollbar = false;
            return true;
        }
        return super.mouseReleased(event);
    }

    @Override
    public boolean mouseScrolled(double x, double y, double scrollX, double scrollY) {
        if (maxScroll() > 0 && scrollY != 0) {
            // Each wheel notch moves half a tile pitch, and a positive scrollY scrolls up. For
            // 32-pixel tiles, one notch up lowers scroll by (32 + 4) / 2 = 18.
            scroll = clampScroll(scroll - scrollY * (tileSize() + GAP) / 2.0);
            return true;
        }
        return super.mouseScrolled(x, y, scrollX, scrollY);
    }

    private boolean isOperator() {
        // Operator means holding the game-master command permission; without a player this is
        // false.
        return minecraft.player != null
                && minecraft.player.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER);
    }

    private static GoalState nextState(GoalCatalogPayload.Entry entry) {
        // The current state picks its successor, told whether the goal is active (the negation of
        // notActive).
        return entry.state().next(!entry.notActive());
    }

    private static void request(List<Identifier> goals, GoalState state) {
        // The request is dropped without notice when the server cannot receive this payload type.
        if (ClientPlayNetworking.canSend(SetGoalStatesPayload.TYPE)) {
            ClientPlayNetworking.send(new SetGoalStatesPayload(goals, state));
        }
    }

    // --- geometry ---------------------------------------------------------

    private int tileSize() {
        int large = BadgeRenderer.LARGE_TILE;
        // Large tiles need the large grid plus a side margin, scrollbar gap and scrollbar width
        // counted on both sides to fit the width, and two rows with a gap to fit the height.
        // Otherwise half-size tiles are used.
        boolean wide = gridWidth(large) + 2 * (SIDE_MARGIN + SCROLLBAR_WIDTH + SCROLLBAR_GAP) <= width;
        boolean high = 2 * large + GAP <= availableHeight();
        return wide && high ? large : large / 2;
    }

    /** Whether the grid is showing large tiles. */
    public boolean largeTiles() {
        return tileSize() == BadgeRenderer.LARGE_TILE;
    }

    private static int gridWidth(int tile) {
        // Five tiles plus four gaps between them, with no outer margin; for 32-pixel tiles this is
        // 176.
        return COLUMNS * tile + 4 * GAP;
    }

    private int gridWidth() {
        return gridWidth(tileSize());
    }

    private int gridLeft() {
        // Centered horizontally; the scrollbar sits just past the right edge.
        return (width - gridWidth()) / 2;
    }

    private int scrollbarLeft() {
        return gridLeft() + gridWidth() + SCROLLBAR_GAP;
    }

    private int availableHeight() {
        // The screen height minus the title and legend bands, floored at 0 for very short windows.
        return Math.max(0, height - TOP_SPACE - BOTTOM_SPACE);
    }

    /**
     * Where each section's heading and tiles start, in content coordinates
     * (before scrolling), and the total content height. Recomputed only when
     * the catalog or the tile size changes.
     */
    private record Layout(int[] headings, int[] tileTops, int[] tileColumns, int height) {}

    private Layout layout() {
        List<ClientCatalog.Section> sections = ClientCatalog.sections();
        int tile = tileSize();
        // A rebuild happens when ClientCatalog.sections() returns a different list object or the
        // tile size changes; an in-place change to the same list would not trigger one.
        if (layout == null || sections != layoutOf || tile != layoutTile) {
            int[] headings = new int[sections.size()];
            // Tile arrays are indexed by flat position across sections. Rendering indexes them
            // with goals() positions, so it relies on ClientCatalog.sorted() listing the same
            // goals in this section-by-section order.
            int count = sections.stream().mapToInt(section -> section.goals().size()).sum();
            int[] tileTops = new int[count];
            int[] tileColumns = new int[count];
            int y = 0;
            int index = 0;
            for (int s = 0; s < sections.size(); s++) {
                if (s > 0) {
                    y += SECTION_GAP;
                }
                headings[s] = y;
                y += HEADING_HEIGHT;
                int size = sections.get(s).goals().size();
                for (int i = 0; i < size; i++) {
                    // Tiles fill rows left to right. The seventh goal of a section (i = 6) is in
                    // row 1, column 1.
                    tileTops[index] = y + (i / COLUMNS) * (tile + GAP);
                    tileColumns[index] = i % COLUMNS;
                    index++;
                }
                // Ceiling division: seven goals give two rows. The trailing gap is subtracted, and
                // an empty section gives 0 rows, so y moves back by GAP.
                int rows = (size + COLUMNS - 1) / COLUMNS;
                y += rows * (tile + GAP) - GAP;
            }
            // The final y is the total content height, used for maxScroll and the thumb size.
            layout = new Layout(headings, tileTops, tileColumns, y);
            layoutOf = sections;
            layoutTile = tile;
        }
        return layout;
    }

    private int contentHeight() {
        // Without goals the content height is 0, even if sections exist.
        return goals().isEmpty() ? 0 : layout().height();
    }

    private int viewHeight() {
        int content = contentHeight();
        // Content shorter than the free area shrinks the viewport to fit; otherwise the viewport
        // fills the free area and scrolls.
        return content == 0 ? availableHeight() : Math.min(content, availableHeight());
    }

    private int viewTop() {
        // A shrunken viewport is centered vertically within the free area.
        return TOP_SPACE + (availableHeight() - viewHeight()) / 2;
    }

    private int maxScroll() {
        return Math.max(0, contentHeight() - viewHeight());
    }

    private double clampScroll(double value) {
        return Mth.clamp(value, 0, maxScroll());
    }

    private int thumbHeight() {
        int view = viewHeight();
        // The thumb height is proportional to view squared over content, at least MIN_THUMB and at
        // most the view. A 200-pixel view over 800 pixels of content gives 50.
        return Math.min(view, Math.max(MIN_THUMB, view * view / Math.max(1, contentHeight())));
    }

    private int thumbTop() {
        int track = viewHeight() - thumbHeight();
        // Maps scroll linearly onto the track. With a 150-pixel track and scroll at half of
        // maxScroll, the thumb top is 75 below viewTop; Math.max avoids dividing by zero.
        return viewTop() + (int) Math.round(track * scroll / Math.max(1, maxScroll()));
    }

    private void scrollThumbTo(double thumbTop) {
        int track = viewHeight() - thumbHeight();
        if (track > 0) {
            // The inverse of thumbTop. Clamping keeps drags above or below the track at the ends;
            // with no track length, scroll stays unchanged.
            scroll = clampScroll((thumbTop - viewTop()) * maxScroll() / track);
        }
    }

    private boolean onScrollbar(double x, double y) {
        int left = scrollbarLeft();
        // Half-open bounds on both axes, covering the whole track height.
        return x >= left && x < left + SCROLLBAR_WIDTH && y >= viewTop() && y < viewTop() + viewHeight();
    }

    private int tileAt(double x, double y) {
        int top = viewTop();
        // Points outside the viewport band are rejected here, so tiles scrolled out under the
        // clipped area cannot be hovered or clicked.
        if (y < top || y >= top + viewHeight() || x < gridLeft()) {
            return -1;
        }
        int tile = tileSize();
        int count = goals().size();
        // A linear scan over all tiles; the first one containing the point wins.
        for (int i = 0; i < count; i++) {
            int tileX = tileX(i);
            int tileY = tileY(i);
            if (x >= tileX && x < tileX + tile && y >= tileY && y < tileY + tile) {
                return i;
            }
        }
        return -1;
    }

    /** The section whose enable/disable-all button covers the given point, or -1. */
    private int buttonAt(double x, double y) {
        int top = viewTop();
        // Non-operators always get -1, so they see no button hover and their clicks never toggle a
        // section.
        if (!isOperator() || y < top || y >= top + viewHeight()) {
            return -1;
        }
        List<ClientCatalog.Section> sections = ClientCatalog.sections();
        for (int s = 0; s < sections.size(); s++) {
            int buttonWidth = font.width(buttonText(sections.get(s), false));
            int right = gridLeft() + gridWidth();
            int headingY = headingY(s);
            // The hit box is the unhovered label's width by one font line, right-aligned at the
            // grid edge like the drawn button.
            if (x >= right - buttonWidth && x < right && y >= headingY && y < headingY + font.lineHeight) {
                return s;
            }
        }
        return -1;
    }

    // --- geometry accessors -----------------------------------------------

    /** Screen x of the tile at {@code i}, after scrolling. */
    public int tileX(int i) {
        // The column comes from the cached layout, and the pitch is one tile plus a gap.
        return gridLeft() + layout().tileColumns()[i] * (tileSize() + GAP);
    }

    /** Screen y of the tile at {@code i}, after scrolling. */
    public int tileY(int i) {
        // Scroll is rounded to whole pixels; headingY uses the same rounding, so headings and
        // tiles move together.
        return viewTop() + layout().tileTops()[i] - (int) Math.round(scroll);
    }

    /** Screen y of the category heading {@code s}, after scrolling. */
    public int headingY(int s) {
        return viewTop() + layout().headings()[s] - (int) Math.round(scroll);
    }

    /** Screen x and y of the enable/disable-all button on heading {@code s}. */
    public int[] buttonCenter(int s) {
        Component button = buttonText(ClientCatalog.sections().get(s), false);
        // The x is half the label width left of the grid's right edge, and the y is half a line
        // below the heading top.
        return new int[] {
            gridLeft() + gridWidth() - font.width(button) / 2, headingY(s) + font.lineHeight / 2
        };
    }

    /** Half a tile. */
    public int tileCenterOffset() {
        return tileSize() / 2;
    }

    /** Scrolls so the tile at {@code i} is centered in the viewport. */
    public void scrollTo(int i) {
        // Puts the tile's content top at half the leftover view height. The clamp pins tiles near
        // either end to the nearest reachable offset.
        scroll = clampScroll(layout().tileTops()[i] - (viewHeight() - tileSize()) / 2.0);
    }

    /** Scrolls so the heading {@code s} is centered in the viewport. */
    public void scrollToHeading(int s) {
        // The same centering as scrollTo, using the heading band height instead of the tile size.
        scroll = clampScroll(layout().headings()[s] - (viewHeight() - HEADING_HEIGHT) / 2.0);
    }

    /** The vertical scroll offset. */
    public double scrollOffset() {
        return scroll;
    }

    /** The largest scroll offset — 0 when the grid fits the viewport. */
    public int maxScrollOffset() {
        return maxScroll();
    }

    /** Screen x and y of the scroll thumb's center. */
    public int[] thumbCenter() {
        // Meaningful only when a scrollbar is drawn, that is, when maxScrollOffset is above 0.
        return new int[] {scrollbarLeft() + SCROLLBAR_WIDTH / 2, thumbTop() + thumbHeight() / 2};
    }
}
