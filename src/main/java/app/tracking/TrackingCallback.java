package app.tracking;

/**
 * Callbacks of the tracking SDK; EmptyCallbackHandler is the implementation that does nothing.
 */
public interface TrackingCallback {
}
