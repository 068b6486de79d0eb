package app.debug;

/**
 * Holds a fully qualified class name.
 */
public abstract class LandeMexDebugFqcnHolder {
    /**
     * Holds the same value as LandeMexDebugClassNameHolder.debugClassName. Both fields must
     * change together.
     */
    public static String debugClassName = "rm.j";
}
