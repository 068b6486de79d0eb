/*
 * Declares one yes/no check of whether a feature is currently enabled.
 */
package app.core;

public interface FeatureGate {
    boolean isEnabled();
}
