/*
 * Feature gate whose check always returns true, without reading any configuration.
 */
package app.home.input;

public abstract class FeatureGate {

    public static boolean isEnabled() {
        return true;
    }
}
