package app.player2;

/**
 * How the player goes full screen: turned to landscape for wide videos, or full screen as it is.
 */
public enum FullscreenMode {
    ROTATE_TO_HORIZONTAL,
    FULLSCREEN
}
