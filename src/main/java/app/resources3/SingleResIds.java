package app.resources3;

// Raw resource identifier.
public abstract class SingleResIds {
    /**
     * Not final, so callers see any reassignment made at runtime.
     */
    public static int singleResId = 2131558553;
}
