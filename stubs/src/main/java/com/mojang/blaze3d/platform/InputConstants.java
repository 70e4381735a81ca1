// Stand-in for the game's com.mojang.blaze3d.platform.InputConstants: only what the mod and the stand-in game call. Which keys are held is set by the stand-in game with setKeyDown, in place of the real keyboard.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.chat.Component;

/** Keys and mouse buttons by GLFW code, with their names ("key.keyboard.g"). */
public final class InputConstants {
    private static final Set<Integer> PRESSED = new HashSet<>();

    public static final Key UNKNOWN = Type.KEYSYM.getOrCreate(-1);

    private InputConstants() {}

    /** Whether the keyboard key (GLFW key code) is held; the window handle is not consulted. */
    public static boolean isKeyDown(long window, int key) {
        synchronized (PRESSED) {
            return PRESSED.contains(key);
        }
    }

    /** Stand-in only: the stand-in game presses (true) or releases (false) a keyboard key. */
    public static void setKeyDown(int key, boolean down) {
        synchronized (PRESSED) {
            if (down) {
                PRESSED.add(key);
            } else {
                PRESSED.remove(key);
            }
        }
    }

    public enum Type {
        KEYSYM("key.keyboard"),
        SCANCODE("scancode"),
        MOUSE("key.mouse");

        static {
            KEYSYM.add(-1, "key.keyboard.unknown");
            for (char c = 'a'; c <= 'z'; c++) {
                KEYSYM.add(c - 'a' + 65, "key.keyboard." + c);
            }
            for (int d = 0; d <= 9; d++) {
                KEYSYM.add(48 + d, "key.keyboard." + d);
                KEYSYM.add(320 + d, "key.keyboard.keypad." + d);
            }
            for (int f = 1; f <= 25; f++) {
                KEYSYM.add(289 + f, "key.keyboard.f" + f);
            }
            String[] named = {
                "32 space", "39 apostrophe", "44 comma", "45 minus", "46 period", "47 slash", "59 semicolon",
                "61 equal", "91 left.bracket", "92 backslash", "93 right.bracket", "96 grave.accent",
                "161 world.1", "162 world.2", "256 escape", "257 enter", "258 tab", "259 backspace",
                "260 insert", "261 delete", "262 right", "263 left", "264 down", "265 up", "266 page.up",
                "267 page.down", "268 home", "269 end", "280 caps.lock", "281 scroll.lock", "282 num.lock",
                "283 print.screen", "284 pause", "330 keypad.decimal", "331 keypad.divide",
                "332 keypad.multiply", "333 keypad.subtract", "334 keypad.add", "335 keypad.enter",
                "336 keypad.equal", "340 left.shift", "341 left.control", "342 left.alt", "343 left.win",
                "344 right.shift", "345 right.control", "346 right.alt", "347 right.win", "348 menu"};
            for (String entry : named) {
                int space = entry.indexOf(' ');
                KEYSYM.add(Integer.parseInt(entry.substring(0, space)), "key.keyboard." + entry.substring(space + 1));
            }
            MOUSE.add(0, "key.mouse.left");
            MOUSE.add(1, "key.mouse.right");
            MOUSE.add(2, "key.mouse.middle");
        }

        private final String defaultPrefix;
        private final Map<Integer, Key> map = new HashMap<>();

        Type(String defaultPrefix) {
            this.defaultPrefix = defaultPrefix;
        }

        private Key add(int value, String name) {
            Key key = new Key(name, this, value);
            map.put(value, key);
            return key;
        }

        /** The key with this code; codes without a name are named by number ("key.mouse.4" for button 3). */
        public Key getOrCreate(int value) {
            synchronized (map) {
                Key key = map.get(value);
                if (key == null) {
                    key = add(value, defaultPrefix + "." + (this == MOUSE ? value + 1 : value));
                }
                return key;
            }
        }
    }

    public static final class Key {
        private final String name;
        private final Type type;
        private final int value;

        private Key(String name, Type type, int value) {
            this.name = name;
            this.type = type;
            this.value = value;
        }

        public Type getType() {
            return type;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

        /**
         * What a key shows: a printable key its character in capitals ("G", "["); the others
         * their name translated, falling back to an English label ("Left Shift", "Right Button").
         */
        public Component getDisplayName() {
            if (type == Type.KEYSYM) {
                String printable = printable(value);
                if (printable != null) {
                    return Component.literal(printable);
                }
            }
            return Component.translatableWithFallback(name, label());
        }

        /**
         * In this stub the printable characters come from a fixed table of US-layout codes, unlike
         * the game, which asks GLFW for the key's name on the current keyboard layout.
         */
        private static String printable(int code) {
            if ((code >= 65 && code <= 90) || (code >= 48 && code <= 57)) {
                return String.valueOf((char) code);
            }
            return switch (code) {
                case 39 -> "'";
                case 44 -> ",";
                case 45 -> "-";
                case 46 -> ".";
                case 47 -> "/";
                case 59 -> ";";
                case 61 -> "=";
                case 91 -> "[";
                case 92 -> "\\";
                case 93 -> "]";
                case 96 -> "`";
                default -> null;
            };
        }

        private String label() {
            String rest = name.substring(name.indexOf('.', name.indexOf('.') + 1) + 1);
            if (type == Type.MOUSE) {
                return Character.isDigit(rest.charAt(0)) ? "Button " + rest : capitalized(rest) + " Button";
            }
            StringBuilder sb = new StringBuilder();
            for (String word : rest.split("\\.")) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(capitalized(word));
            }
            return sb.toString();
        }

        private static String capitalized(String word) {
            return word.isEmpty() ? word : word.substring(0, 1).toUpperCase(Locale.ROOT) + word.substring(1);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Key k && k.type == type && k.value == value;
        }

        @Override
        public int hashCode() {
            return type.hashCode() * 31 + value;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
