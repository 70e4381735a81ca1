/*
 * Draws an image whose width is split into equal frames. layout sizes it, and render centres it,
 * animates it and draws the wrapped caption lines beneath. render stores the drawn position in x
 * and y, and mouseClicked and tooltip hit-test against that rectangle, so they respond to the last
 * drawn position. A left click hands the image, one frame's size and the caption to the context's
 * full-size viewer.
 */
package com.vallevan.decayguides.client.element;

import com.vallevan.decayguides.api.client.ElementContext;
import com.vallevan.decayguides.api.client.PageElement;
import com.vallevan.decayguides.client.render.Images;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

import org.jetbrains.annotations.Nullable;

/**
 * An image with an optional caption, scaled down to fit but never up past 1:1. A horizontal
 * strip of frames animates at the given fps. Clicking opens the image full size.
 */
public final class ImageElement implements PageElement {
    private final ElementContext ctx;
    private final ResourceLocation image;
    private final Images.Size size;
    private final @Nullable String caption;
    private final int maxWidth;
    private final int frames;
    private final float fps;
    /**
     * The drawn rectangle: layout writes w and h, render writes x and y, and the hit tests read
     * all four.
     */
    private int x, y, w, h;
    private List<FormattedCharSequence> captionLines = List.of();
    /**
     * Slot width from the last layout, used to centre both the image and the caption lines.
     */
    private int layoutWidth;

    public ImageElement(ElementContext ctx, ResourceLocation image, @Nullable String caption, int maxWidth,
            int frames, float fps) {
        this.ctx = ctx;
        this.image = image;
        this.size = Images.size(image);
        this.caption = caption;
        this.maxWidth = maxWidth;
        // Clamping to at least one frame keeps the width division and the frame modulo below
        // working on a non-zero count.
        this.frames = Math.max(1, frames);
        this.fps = fps <= 0 ? 2f : fps;
    }

    private int frameWidth() {
        // Integer division: a 64-pixel strip with 4 frames gives 16-pixel frames.
        return size.width() / frames;
    }

    @Override
    public int layout(int width) {
        layoutWidth = width;
        int fw = frameWidth();
        int fh = size.height();
        // 1:1 unless the slot is narrower.
        w = Math.min(width, fw);
        if (maxWidth > 0) {
            w = Math.min(w, maxWidth);
        }
        // Height keeps the frame's aspect ratio and is at least 1. A 16x32 frame stays 16x32 in a
        // 100-wide slot and becomes 8x16 in an 8-wide slot.
        h = Math.max(1, Math.round(w * (float) fh / fw));
        int capH = 0;
        if (caption != null && !caption.isBlank()) {
            // Captions wrap to the full slot width, not the image width. Each line takes 10 units,
            // plus 2 units of padding for the whole caption.
            captionLines = ctx.font().split(ctx.text(caption), width);
            capH = captionLines.size() * 10 + 2;
        }
        return h + capH;
    }

    @Override
    public void render(GuiGraphics g, int x, int y, int mouseX, int mouseY, float partialTick) {
        // Centred within the slot width from the last layout.
        this.x = x + Math.max(0, (layoutWidth - w) / 2);
        this.y = y;
        // Current frame from wall-clock time.
        int frame = frames == 1 ? 0 : (int) ((System.currentTimeMillis() / (long) (1000 / fps)) % frames);
        int fw = frameWidth();
        // The source u offset moves by whole frames, so only the current frame is stretched into
        // the w by h rectangle.
        g.blit(image, this.x, y, w, h, frame * fw, 0, fw, size.height(), size.width(), size.height());
        boolean hover = mouseX >= this.x && mouseX < this.x + w && mouseY >= y && mouseY < y + h;
        if (hover) {
            // The outline uses the accent colour with its alpha forced to fully opaque.
            g.renderOutline(this.x - 1, y - 1, w + 2, h + 2, 0xFF000000 | ctx.look().accent());
        }
        int cy = y + h + 2;
        for (FormattedCharSequence line : captionLines) {
            // Caption lines are centred on the slot from the x given to render, not from the
            // image's centred x.
            g.drawString(ctx.font(), line, x + (layoutWidth - ctx.font().width(line)) / 2, cy,
                ctx.look().faintText(), false);
            cy += 10;
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only the left button inside the drawn rectangle opens the viewer; anything else is left
        // for other handlers.
        if (button != 0 || mouseX < x || mouseX >= x + w || mouseY < y || mouseY >= y + h) {
            return false;
        }
        ctx.showImage(image, frameWidth(), size.height(), caption);
        return true;
    }

    @Override
    public @Nullable List<Component> tooltip(int mouseX, int mouseY) {
        if (mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h) {
            return List.of(Component.translatable("decayguides.screen.full_size"));
        }
        return null;
    }

    @Override
    public int spaceAfter() {
        return 4;
    }
}
