// Stand-in for the game's net.minecraft.client.gui.GuiGraphics: only what the mod and the stand-in game call. Nothing is drawn: the strings (and item stacks) it is asked to draw are kept, with their screen position, in the public lists drawn and items.
package net.minecraft.client.gui;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

public class GuiGraphics {
    /** A string as it would show: its text, its screen position (after the pose) and its ARGB colour. */
    public record Drawn(String text, int x, int y, int color) {}

    /** An item stack as it would show, at its screen position (after the pose). */
    public record DrawnItem(ItemStack stack, int x, int y) {}

    /** Every visible string drawn so far, in drawing order; strings wholly outside the scissor are left out. */
    public final List<Drawn> drawn = new ArrayList<>();
    /** Every visible item stack drawn so far, in drawing order. */
    public final List<DrawnItem> items = new ArrayList<>();

    private final Minecraft minecraft;
    private final MultiBufferSource.BufferSource bufferSource;
    private final PoseStack pose = new PoseStack();
    /** Active clip rectangles {minX, minY, maxX, maxY}, each already cut to the one below it. */
    private final Deque<int[]> scissors = new ArrayDeque<>();

    /** Stand-in only: with a buffer source of its own, as the game's renderer hands one in. */
    public GuiGraphics(Minecraft minecraft) {
        this(minecraft, MultiBufferSource.immediate(new ByteBufferBuilder(256)));
    }

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.minecraft = minecraft;
        this.bufferSource = bufferSource;
    }

    public int guiWidth() {
        return minecraft.getWindow().getGuiScaledWidth();
    }

    public int guiHeight() {
        return minecraft.getWindow().getGuiScaledHeight();
    }

    public PoseStack pose() {
        return pose;
    }

    public MultiBufferSource.BufferSource bufferSource() {
        return bufferSource;
    }

    /** Ends the buffered batch (world renders into bufferSource()); nothing reaches a screen. */
    public void flush() {
        bufferSource.endBatch();
    }

    public void enableScissor(int minX, int minY, int maxX, int maxY) {
        int[] top = scissors.peek();
        if (top != null) {
            minX = Math.max(minX, top[0]);
            minY = Math.max(minY, top[1]);
            maxX = Math.min(maxX, top[2]);
            maxY = Math.min(maxY, top[3]);
        }
        scissors.push(new int[] {minX, minY, Math.max(minX, maxX), Math.max(minY, maxY)});
    }

    public void disableScissor() {
        if (scissors.isEmpty()) {
            throw new IllegalStateException("Scissor stack underflow");
        }
        scissors.pop();
    }

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
    }

    public void renderOutline(int x, int y, int width, int height, int color) {
    }

    public void blit(ResourceLocation texture, int x, int y, int width, int height, float uOffset, float vOffset,
                     int uWidth, int vHeight, int textureWidth, int textureHeight) {
    }

    public int drawString(Font font, @Nullable String text, int x, int y, int color, boolean dropShadow) {
        if (text == null) {
            return 0;
        }
        return record(font, text, font.width(text), x, y, color);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        StringBuilder sb = new StringBuilder();
        text.accept((pos, style, cp) -> {
            sb.appendCodePoint(cp);
            return true;
        });
        return record(font, sb.toString(), font.width(text), x, y, color);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return record(font, text.getString(), font.width(text), x, y, color);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) {
            return;
        }
        Vector3f p = transform(x, y);
        int sx = Math.round(p.x);
        int sy = Math.round(p.y);
        if (visible(sx, sy, sx + 16, sy + 16)) {
            items.add(new DrawnItem(stack, sx, sy));
        }
    }

    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        renderItemDecorations(font, stack, x, y, null);
    }

    /** The count (or the given text instead) at the slot's lower right, as the game draws it. */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y, @Nullable String text) {
        if (stack.isEmpty() || (stack.getCount() == 1 && text == null)) {
            return;
        }
        String s = text == null ? String.valueOf(stack.getCount()) : text;
        pose.pushPose();
        pose.translate(0.0F, 0.0F, 200.0F);
        drawString(font, s, x + 19 - 2 - font.width(s), y + 6 + 3, 0xFFFFFF, true);
        pose.popPose();
    }

    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
        renderComponentTooltip(font, List.of(text), mouseX, mouseY);
    }

    /** The lines next to the pointer: 12 px right of and above it, flipped left or up to stay on screen. */
    public void renderComponentTooltip(Font font, List<Component> lines, int mouseX, int mouseY) {
        if (lines.isEmpty()) {
            return;
        }
        int w = 0;
        for (Component line : lines) {
            w = Math.max(w, font.width(line));
        }
        int h = lines.size() == 1 ? 8 : 10 * lines.size();
        int x = mouseX + 12;
        int y = mouseY - 12;
        if (x + w > guiWidth()) {
            x = Math.max(x - 24 - w, 4);
        }
        if (y + h + 3 > guiHeight()) {
            y = guiHeight() - h - 3;
        }
        pose.pushPose();
        pose.translate(0.0F, 0.0F, 400.0F);
        for (int i = 0; i < lines.size(); i++) {
            drawString(font, lines.get(i), x, y, 0xFFFFFFFF, true);
            y += 10 + (i == 0 ? 2 : 0);
        }
        pose.popPose();
    }

    private int record(Font font, String text, int width, int x, int y, int color) {
        Vector3f from = transform(x, y);
        Vector3f to = transform(x + width, y + font.lineHeight);
        int sx = Math.round(from.x);
        int sy = Math.round(from.y);
        if (!text.isEmpty() && visible(sx, sy, Math.round(to.x), Math.round(to.y))) {
            drawn.add(new Drawn(text, sx, sy, color));
        }
        return x + width;
    }

    private Vector3f transform(float x, float y) {
        return pose.last().pose().transformPosition(x, y, 0.0F, new Vector3f());
    }

    /** Whether any of the box lies inside the current scissor. */
    private boolean visible(int minX, int minY, int maxX, int maxY) {
        int[] clip = scissors.peek();
        return clip == null || (maxX > clip[0] && minX < clip[2] && maxY > clip[1] && minY < clip[3]);
    }
}
