/*
 * Reports the feature as enabled, because isEnabled always returns true.
 */
package app.skill.files;

public abstract class SkillFileListFlags {
    public static boolean isEnabled() {
        return true;
    }
}
