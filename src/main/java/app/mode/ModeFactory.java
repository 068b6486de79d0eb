/*
 * Picks the start destination from login state: Main when logged in, and Login otherwise.
 */
package app.mode;

public final class ModeFactory {
    public static final ModeFactory INSTANCE = new ModeFactory();

    public final Destination modeFor(boolean isLoggedIn) {
        return isLoggedIn ? Destination.Main.INSTANCE : Destination.Login.INSTANCE;
    }
}
