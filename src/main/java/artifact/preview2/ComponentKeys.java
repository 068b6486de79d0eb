/*
 * Holds a single public, non-final static string key.
 */
package artifact.preview2;

public abstract class ComponentKeys {
    public static String componentKey = "fs.n";
}
