// Stand-in for the game's net.minecraft.util.Mth: only what the mod and the stand-in game call.
package net.minecraft.util;

public class Mth {
    public static final float DEG_TO_RAD = (float) (Math.PI / 180.0);

    public static int clamp(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    /** {@code value} held within [min, max]; below min gives min, above max gives max. */
    public static float clamp(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    public static double clamp(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    /** The largest int not above {@code value}. */
    public static int floor(double value) {
        int i = (int) value;
        return value < i ? i - 1 : i;
    }
}
