package app.hilt.internal;

public abstract class UnsafeCasts {
    /**
     * Returns the same reference unchanged. Any ClassCastException happens at the caller's cast.
     */
    public static Object unsafeCast(Object instance) {
        return instance;
    }
}
