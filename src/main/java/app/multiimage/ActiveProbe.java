/*
 * Reports through isActive whether the implementer is currently active.
 */
package app.multiimage;

public interface ActiveProbe {
    boolean isActive();
}
