/*
 * A gate whose isEnabled check returns true on every call.
 */
package app.debug;

public abstract class LandeMexFeatureGate {

    public static boolean isEnabled() {
        return true;
    }
}
