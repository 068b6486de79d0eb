/*
 * isEnabled is hardcoded to return true with no condition checked.
 */
package app.skilledit;

public abstract class SkillEditFlags {
    public static boolean isEnabled() {
        return true;
    }
}
