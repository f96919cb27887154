// Stand-in for the game's net.minecraft.client.gui.GuiGraphicsExtractor: records what was drawn instead of drawing.
package net.minecraft.client.gui;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphicsExtractor {
    /** One recorded drawing call, in GUI coordinates after the pose is applied. */
    public record Drawn(String kind, int x, int y, int width, int height, int color, String text) {
        @Override
        public String toString() {
            StringBuilder line = new StringBuilder(kind).append(" at ").append(x).append(',').append(y);
            if (width != 0 || height != 0) {
                line.append(" size ").append(width).append('x').append(height);
            }
            if (color != 0) {
                line.append(" color ").append(String.format("#%08X", color));
            }
            if (text != null && !text.isEmpty()) {
                line.append(' ').append(text);
            }
            return line.toString();
        }
    }

    /** The 2D transform stack behind {@link #pose()}: translation and scale only. */
    public static final class Pose {
        private record State(float x, float y, float scaleX, float scaleY) {}

        private final Deque<State> stack = new ArrayDeque<>();
        private State current = new State(0, 0, 1, 1);

        public Pose pushMatrix() {
            stack.push(current);
            return this;
        }

        public Pose popMatrix() {
            current = stack.pop();
            return this;
        }

        public Pose translate(float x, float y) {
            current = new State(current.x + x * current.scaleX, current.y + y * current.scaleY, current.scaleX, current.scaleY);
            return this;
        }

        public Pose scale(float x, float y) {
            current = new State(current.x, current.y, current.scaleX * x, current.scaleY * y);
            return this;
        }

        int x(float x) {
            return Math.round(current.x + x * current.scaleX);
        }

        int y(float y) {
            return Math.round(current.y + y * current.scaleY);
        }

        int width(float width) {
            return Math.round(width * current.scaleX);
        }

        int height(float height) {
            return Math.round(height * current.scaleY);
        }
    }

    private final int guiWidth;
    private final int guiHeight;
    private final Pose pose = new Pose();
    private final List<Drawn> drawn = new ArrayList<>();

    public GuiGraphicsExtractor(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    /** Everything drawn so far, in order. */
    public List<Drawn> drawn() {
        return List.copyOf(drawn);
    }

    public int guiWidth() {
        return guiWidth;
    }

    public int guiHeight() {
        return guiHeight;
    }

    public Pose pose() {
        return pose;
    }

    private void record(String kind, float x, float y, float width, float height, int color, String text) {
        drawn.add(new Drawn(kind, pose.x(x), pose.y(y), pose.width(width), pose.height(height), color, text));
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        record("fill", Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1), color, null);
    }

    public void outline(int x, int y, int width, int height, int color) {
        record("outline", x, y, width, height, color, null);
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        record(shadow ? "text" : "text(no shadow)", x, y, 0, 0, color, "\"" + text.getString() + "\"");
    }

    public void fakeItem(ItemStack stack, int x, int y) {
        record("item", x, y, 16, 16, 0, describe(stack));
    }

    public void itemDecorations(Font font, ItemStack stack, int x, int y) {
        // The game draws the count only when it is above one.
        if (!stack.isEmpty() && stack.getCount() != 1) {
            // Only the count is recorded; the game also draws the durability bar and the cooldown
            // overlay.
            record("count", x, y, 16, 16, 0, Integer.toString(stack.getCount()));
        }
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
                     int textureWidth, int textureHeight) {
        // The pipeline, u, v and texture size are dropped, so which part of the texture the game
        // would show is not kept.
        record("sprite", x, y, width, height, 0, texture.toString());
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        // There is no scissor stack: nested clips are not intersected and nothing outside the clip
        // is dropped, unlike the game.
        record("clip", x1, y1, x2 - x1, y2 - y1, 0, null);
    }

    public void disableScissor() {
        record("end clip", 0, 0, 0, 0, 0, null);
    }

    public void setTooltipForNextFrame(List<FormattedCharSequence> lines, int x, int y) {
        List<String> texts = new ArrayList<>();
        for (FormattedCharSequence line : lines) {
            texts.add("\"" + line.text() + "\"");
        }
        // The tooltip is added right away, in call order, with x and y not run through the pose;
        // the game draws it after the rest of the frame.
        drawn.add(new Drawn("tooltip", x, y, 0, 0, 0, String.join(" / ", texts)));
    }

    private static String describe(ItemStack stack) {
        String text = stack.getCount() + " " + BuiltInRegistries.ITEM.getKey(stack.getItem());
        Identifier model = stack.get(DataComponents.ITEM_MODEL);
        return model == null ? text : text + " model " + model;
    }
}
