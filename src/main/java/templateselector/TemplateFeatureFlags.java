/*
 * Feature switch whose isEnabled check always returns true.
 */
package templateselector;

public abstract class TemplateFeatureFlags {
    public static boolean isEnabled() {
        return true;
    }
}
