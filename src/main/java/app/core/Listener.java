/*
 * Declares one callback that receives a DeeplinkDebugEvent to dispatch.
 */
package app.core;

public interface Listener {
    void dispatch(DeeplinkDebugEvent event);
}
