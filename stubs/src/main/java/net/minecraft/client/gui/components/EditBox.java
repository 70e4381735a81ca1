// Stand-in for the game's net.minecraft.client.gui.components.EditBox: only what the mod and the stand-in game call.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/** A one-line text field with a cursor; every change of its text is reported to the responder. */
public class EditBox implements Renderable, GuiEventListener {
    private static final int TEXT_COLOR = 0xE0E0E0;

    private final Font font;
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private String value = "";
    private int maxLength = 32;
    private int cursorPos;
    /** Index of the first character shown when the text is wider than the box. */
    private int displayPos;
    private boolean bordered = true;
    private boolean focused;
    private @Nullable Consumer<String> responder;
    private @Nullable Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        this.font = font;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void setResponder(@Nullable Consumer<String> responder) {
        this.responder = responder;
    }

    public void setHint(@Nullable Component hint) {
        this.hint = hint;
    }

    public void setBordered(boolean bordered) {
        this.bordered = bordered;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            value = value.substring(0, maxLength);
            moveCursorTo(Math.min(cursorPos, value.length()));
            changed();
        }
    }

    public String getValue() {
        return value;
    }

    /** Replaces the text (cut to the maximum length) and puts the cursor at its end. */
    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        moveCursorTo(value.length());
        changed();
    }

    /** Inserts at the cursor as much of the text as the maximum length allows. */
    public void insertText(String text) {
        // This stub has no selection, so text is only inserted at the cursor; the game's box first
        // replaces any selected text.
        StringBuilder allowed = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (isAllowedChar(c)) {
                allowed.append(c);
            }
        }
        String s = allowed.toString();
        int room = maxLength - value.length();
        if (room < s.length()) {
            s = s.substring(0, Math.max(0, room));
        }
        value = value.substring(0, cursorPos) + s + value.substring(cursorPos);
        moveCursorTo(cursorPos + s.length());
        changed();
    }

    /** Deletes {@code count} characters after the cursor (before it when negative). */
    public void deleteChars(int count) {
        if (value.isEmpty()) {
            return;
        }
        int target = offset(cursorPos, count);
        int from = Math.min(target, cursorPos);
        int to = Math.max(target, cursorPos);
        if (from != to) {
            value = value.substring(0, from) + value.substring(to);
            moveCursorTo(from);
            changed();
        }
    }

    public void moveCursorTo(int pos) {
        cursorPos = Math.max(0, Math.min(value.length(), pos));
        scrollToCursor();
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!focused) {
            return false;
        }
        if (isAllowedChar(codePoint)) {
            insertText(Character.toString(codePoint));
            return true;
        }
        return false;
    }

    /** Backspace, Delete, Left, Right, Home and End, when focused. */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Only focus is checked, and only these six keys do anything. The game's box also checks
        // that it is active, and it handles select-all, copy, cut, paste and Ctrl word moves,
        // which this stub leaves unhandled.
        if (!focused) {
            return false;
        }
        switch (keyCode) {
            case 259 -> deleteChars(-1);
            case 261 -> deleteChars(1);
            case 262 -> moveCursorTo(offset(cursorPos, 1));
            case 263 -> moveCursorTo(offset(cursorPos, -1));
            case 268 -> moveCursorTo(0);
            case 269 -> moveCursorTo(value.length());
            default -> {
                return false;
            }
        }
        return true;
    }

    /** A left click inside the box focuses it and puts the cursor under the pointer. */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button != 0 || !isMouseOver(mouseX, mouseY)) {
            return false;
        }
        setFocused(true);
        int into = (int) Math.floor(mouseX) - textX();
        String shown = font.plainSubstrByWidth(value.substring(displayPos), innerWidth());
        moveCursorTo(displayPos + font.plainSubstrByWidth(shown, into).length());
        return true;
    }

    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    @Override
    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    @Override
    public boolean isFocused() {
        return focused;
    }

    /** Draws the part of the text that fits, or the hint while empty and unfocused. */
    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Only the visible text or the hint is drawn: unlike the game's box, this stub draws no
        // border, background or blinking cursor, even when bordered.
        int ty = bordered ? y + (height - 8) / 2 : y;
        if (value.isEmpty() && hint != null && !focused) {
            guiGraphics.drawString(font, hint, textX(), ty, TEXT_COLOR, true);
            return;
        }
        String shown = font.plainSubstrByWidth(value.substring(displayPos), innerWidth());
        guiGraphics.drawString(font, shown, textX(), ty, TEXT_COLOR, true);
    }

    private void changed() {
        if (responder != null) {
            responder.accept(value);
        }
    }

    private void scrollToCursor() {
        displayPos = Math.min(displayPos, cursorPos);
        while (displayPos < cursorPos && font.width(value.substring(displayPos, cursorPos)) > innerWidth()) {
            displayPos++;
        }
    }

    private int offset(int pos, int count) {
        int p = pos;
        for (int i = 0; i < Math.abs(count); i++) {
            if (count < 0 && p > 0) {
                p -= Character.isLowSurrogate(value.charAt(p - 1)) && p > 1 ? 2 : 1;
            } else if (count > 0 && p < value.length()) {
                p += Character.isHighSurrogate(value.charAt(p)) && p + 1 < value.length() ? 2 : 1;
            }
        }
        return p;
    }

    private int textX() {
        return bordered ? x + 4 : x;
    }

    private int innerWidth() {
        return bordered ? width - 8 : width;
    }

    private static boolean isAllowedChar(char c) {
        return c != '\u00a7' && c >= ' ' && c != 127;
    }
}
