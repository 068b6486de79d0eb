package app.resources5;

/**
 * A single string ID. It is non-final and therefore not inlined.
 */
public abstract class StringIds {
    public static int string01 = 0x7f131c93;
}
