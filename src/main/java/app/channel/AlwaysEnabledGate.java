package app.channel;

/** @noinspection ALL */
/** Constant boolean — always true. */
public abstract class AlwaysEnabledGate {

    /**
     * Returns true on every call, with no input or state behind it.
     */
    public static boolean isAllowed() {
        return true;
    }
}
