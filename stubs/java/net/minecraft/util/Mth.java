// Stand-in for Minecraft 1.21.1's net.minecraft.util.Mth (not the real class): the math helpers, computed as vanilla does (table sine).
package net.minecraft.util;

public class Mth {
    public static final float PI = (float) Math.PI;
    public static final float DEG_TO_RAD = (float) (Math.PI / 180.0);
    public static final float RAD_TO_DEG = 180.0F / (float) Math.PI;
    private static final float[] SIN = new float[65536];

    static {
        for (int i = 0; i < SIN.length; i++) SIN[i] = (float) Math.sin(i * Math.PI * 2.0 / 65536.0);
    }

    public static float sin(float value) { return SIN[(int) (value * 10430.378F) & 65535]; }
    public static float cos(float value) { return SIN[(int) (value * 10430.378F + 16384.0F) & 65535]; }
    public static int floor(double value) { int i = (int) value; return value < i ? i - 1 : i; }
    public static long lfloor(double value) { long i = (long) value; return value < i ? i - 1L : i; }
    public static int ceil(double value) { int i = (int) value; return value > i ? i + 1 : i; }
    public static float clamp(float value, float min, float max) { return value < min ? min : Math.min(value, max); }
    public static double clamp(double value, double min, double max) { return value < min ? min : Math.min(value, max); }
    public static boolean equal(double a, double b) { return Math.abs(b - a) < 1.0E-5F; }
    public static float wrapDegrees(float angle) {
        float f = angle % 360.0F;
        if (f >= 180.0F) f -= 360.0F;
        if (f < -180.0F) f += 360.0F;
        return f;
    }
    public static float lerp(float delta, float start, float end) { return start + delta * (end - start); }
    public static double lerp(double delta, double start, double end) { return start + delta * (end - start); }
    public static float rotLerp(float delta, float start, float end) { return start + delta * wrapDegrees(end - start); }
    public static int sign(double x) { return x == 0.0 ? 0 : (x > 0.0 ? 1 : -1); }
    public static double frac(double v) { return v - lfloor(v); }
    /**
     * Vanilla's Mth.atan2 is a table-based fast approximation; this one calls Math.atan2, so
     * results can differ from vanilla in the low bits.
     */
    public static double atan2(double y, double x) { return Math.atan2(y, x); }
}
