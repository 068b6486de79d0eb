/*
 * Declares a single accessor that returns an object's dependency component.
 */
package app.hilt.internal;

public interface GeneratedComponentHolder {
    Object generatedComponent();
}
