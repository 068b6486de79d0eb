package app.timeline;

/**
 * Receives one UiEvent per call and returns nothing.
 */
public interface Callback {
    void invoke2(UiEvent action);
}
