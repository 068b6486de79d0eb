/*
 * Feature switch whose isEnabled returns true with no condition.
 */
package app.home.skill;

public abstract class HomeSkillFeatureFlags {
    public static boolean isEnabled() {
        return true;
    }
}
