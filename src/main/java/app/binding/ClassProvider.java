/*
 * Declares a single accessor through which an implementer reports its target Class.
 */
package app.binding;

public interface ClassProvider {
    Class getTargetClass();
}
