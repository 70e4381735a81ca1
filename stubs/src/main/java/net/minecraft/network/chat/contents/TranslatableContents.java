// Stand-in for the game's net.minecraft.network.chat.contents.TranslatableContents: only what the mod and the stand-in game call.
package net.minecraft.network.chat.contents;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

import org.jetbrains.annotations.Nullable;

/**
 * A translation key with its arguments. The text is looked up in the current {@link Language}
 * when visited: {@code %s} takes the next argument, {@code %2$s} the second, {@code %%} is a
 * percent sign. A broken format shows the translated string as it is.
 */
public final class TranslatableContents implements ComponentContents {
    public static final Object[] NO_ARGS = new Object[0];
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");

    private final String key;
    private final @Nullable String fallback;
    private final Object[] args;
    private @Nullable Language decomposedWith;
    private List<FormattedText> parts = List.of();

    public TranslatableContents(String key, @Nullable String fallback, Object[] args) {
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    public String getKey() {
        return key;
    }

    @Override
    public <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> consumer, Style style) {
        for (FormattedText part : decompose()) {
            Optional<T> result = part.visit(consumer, style);
            if (result.isPresent()) {
                return result;
            }
        }
        return Optional.empty();
    }

    private List<FormattedText> decompose() {
        Language language = Language.getInstance();
        if (language != decomposedWith) {
            decomposedWith = language;
            String format = fallback != null ? language.getOrDefault(key, fallback) : language.getOrDefault(key);
            try {
                parts = split(format);
            } catch (IllegalArgumentException e) {
                parts = List.of(FormattedText.of(format));
            }
        }
        return parts;
    }

    private List<FormattedText> split(String format) {
        List<FormattedText> out = new ArrayList<>();
        Matcher m = FORMAT.matcher(format);
        int next = 0;
        int pos = 0;
        while (m.find(pos)) {
            if (m.start() > pos) {
                out.add(plain(format.substring(pos, m.start())));
            }
            String type = m.group(2);
            String whole = format.substring(m.start(), m.end());
            if ("%".equals(type) && "%%".equals(whole)) {
                out.add(FormattedText.of("%"));
            } else if ("s".equals(type)) {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                out.add(argument(index));
            } else {
                throw new IllegalArgumentException("Unsupported format '" + whole + "' in " + key);
            }
            pos = m.end();
        }
        if (pos < format.length()) {
            out.add(plain(format.substring(pos)));
        }
        return out;
    }

    private static FormattedText plain(String text) {
        if (text.indexOf('%') >= 0) {
            throw new IllegalArgumentException("Stray % in " + text);
        }
        return FormattedText.of(text);
    }

    private FormattedText argument(int index) {
        if (index < 0 || index >= args.length) {
            throw new IllegalArgumentException("No argument " + (index + 1) + " for " + key);
        }
        Object arg = args[index];
        return arg instanceof Component c ? c : FormattedText.of(String.valueOf(arg));
    }

    /**
     * The game's TranslatableContents also overrides equals and hashCode over key, fallback and
     * args; this stub does not, so two instances with the same key and arguments are equal only
     * when they are the same object.
     */
    @Override
    public String toString() {
        return "translation{key='" + key + "', args=" + java.util.Arrays.toString(args) + "}";
    }
}
