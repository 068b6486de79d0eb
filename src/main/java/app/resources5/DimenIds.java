package app.resources5;

/**
 * A single dimension ID. It is non-final and therefore not inlined.
 */
public abstract class DimenIds {
    public static int dimen01 = 0x7f14034b;
}
