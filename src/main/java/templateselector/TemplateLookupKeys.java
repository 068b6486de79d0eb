/*
 * Holds one public, non-final static string key.
 */
package templateselector;

public abstract class TemplateLookupKeys {
    public static String lookupKey = "fv.z";
}
