package templateselector;

import functions.Callback;

/**
 * The callback lives in a static field, so every caller shares one value. clearState resets it to
 * null.
 */
public final class SharedStateHolder {
    public static final SharedStateHolder INSTANCE = new SharedStateHolder();
    public static Callback sharedState;

    public final void clearState() {
        sharedState = null;
    }

    public final Callback getState() {
        return sharedState;
    }

    public final void setState(Callback callback) {
        sharedState = callback;
    }
}
