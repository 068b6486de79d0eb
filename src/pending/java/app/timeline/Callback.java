package app.timeline;

/**
 * Receives one ChatAction per call and returns nothing.
 */
public interface Callback {
    void invoke2(ChatAction action);
}
