package app.artifact3;

/**
 * Fully qualified class name, kept as a string.
 */
public abstract class ArtifactClassNameAlt {
    /**
     * Holds the same value as ArtifactClassNameRef.className; keep the two equal.
     */
    public static String className = "gs.k";
}
