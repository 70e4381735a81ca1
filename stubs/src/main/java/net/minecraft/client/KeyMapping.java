// Stand-in for the game's net.minecraft.client.KeyMapping: only what the mod and the stand-in game call. The stand-in game presses keys with the static set and click.
package net.minecraft.client;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.settings.IKeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

/** A named action bound to a key, with its held state and a count of presses not yet consumed. */
public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();

    private final String name;
    private final IKeyConflictContext keyConflictContext;
    private final InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this(name, InputConstants.Type.KEYSYM, keyCode, category);
    }

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this(name, KeyConflictContext.UNIVERSAL, type, keyCode, category);
    }

    public KeyMapping(String name, IKeyConflictContext keyConflictContext, InputConstants.Type type,
                      int keyCode, String category) {
        this.name = name;
        this.keyConflictContext = keyConflictContext;
        this.key = type.getOrCreate(keyCode);
        synchronized (ALL) {
            ALL.put(name, this);
        }
    }

    /** Sets the held state of every mapping bound to the key (the game calls this on key down/up). */
    public static void set(InputConstants.Key key, boolean held) {
        synchronized (ALL) {
            for (KeyMapping mapping : ALL.values()) {
                if (mapping.key.equals(key)) {
                    mapping.isDown = held;
                }
            }
        }
    }

    /** Counts one press for every mapping bound to the key (the game calls this on key down). */
    public static void click(InputConstants.Key key) {
        synchronized (ALL) {
            for (KeyMapping mapping : ALL.values()) {
                if (mapping.key.equals(key)) {
                    mapping.clickCount++;
                }
            }
        }
    }

    public String getName() {
        return name;
    }

    public InputConstants.Key getKey() {
        return key;
    }

    /** Held, and its conflict context is active (e.g. IN_GAME only with no screen open). */
    public boolean isDown() {
        return isDown && keyConflictContext.isActive();
    }

    /** Takes one counted press; false when none is left. */
    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    /** What the key shows, e.g. "G". */
    public Component getTranslatedKeyMessage() {
        return key.getDisplayName();
    }
}
