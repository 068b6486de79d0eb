package app.strings;

/**
 * String resource ids.
 */
public abstract class StringResIds {
    /**
     * These must match the string ids generated at build time. Values shift if resources are
     * re-added.
     */
    public static int titleResId = 2131957042;
    public static int messageResId = 2131957043;
    public static int positiveButtonResId = 2131957044;


}
