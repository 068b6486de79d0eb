/*
 * resolve always returns true; it reads no state or input.
 */
package app.projectdetail.sharefeed;

public abstract class ShareFeatureFlags {
    public static boolean resolve() {
        return true;
    }
}
