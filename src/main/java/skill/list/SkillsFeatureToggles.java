/*
 * Exposes one check, isEnabled, which always returns true.
 */
package skill.list;

public abstract class SkillsFeatureToggles {
    public static boolean isEnabled() {
        return true;
    }
}
