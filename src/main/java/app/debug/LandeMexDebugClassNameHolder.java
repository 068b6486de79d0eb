package app.debug;

/**
 * Holds a fully qualified class name.
 */
public abstract class LandeMexDebugClassNameHolder {

    /**
     * Holds the same value as LandeMexDebugFqcnHolder.debugClassName. Both fields must change
     * together.
     */
    public static String debugClassName = "rm.j";
}
