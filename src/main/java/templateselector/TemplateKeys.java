/*
 * Holds a single public, non-final static string key.
 */
package templateselector;

public abstract class TemplateKeys {
    public static String templateKey = "fv.z";
}
