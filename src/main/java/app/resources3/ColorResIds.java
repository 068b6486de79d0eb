package app.resources3;

// Raw resource identifier.
public abstract class ColorResIds {
    /**
     * Not final, so this value is not a compile-time constant.
     */
    public static int colorResId = 2131099676;
}
