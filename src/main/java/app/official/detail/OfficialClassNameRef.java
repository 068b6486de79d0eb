package app.official.detail;

/**
 * Fully qualified class name, kept as a string.
 */
public abstract class OfficialClassNameRef {
    /**
     * Holds the same value as OfficialClassNameAlt.className; keep the two equal.
     */
    public static String className =
        "com.altavik.feature.skill.ui.official.b";
}
