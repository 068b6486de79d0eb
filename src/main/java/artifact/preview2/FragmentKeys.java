/*
 * Holds one public, non-final static string key.
 */
package artifact.preview2;

public abstract class FragmentKeys {
    public static String fragmentKey = "fs.n";
}
