package app.artifact3;

/**
 * Fully qualified class name, kept as a string.
 */
public abstract class ArtifactClassNameRef {
    /**
     * Holds the same value as ArtifactClassNameAlt.className; keep the two equal.
     */
    public static String className = "gs.k";
}
