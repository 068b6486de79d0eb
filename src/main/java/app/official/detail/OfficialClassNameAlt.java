package app.official.detail;

/**
 * Fully qualified class name, kept as a string.
 */
public abstract class OfficialClassNameAlt {
    /**
     * Holds the same value as OfficialClassNameRef.className; keep the two equal.
     */
    public static String className =
        "com.altavik.feature.skill.ui.official.b";
}
