/*
 * Unchecked generic cast: a wrong type fails only where the result is used.
 */
package app.hilt.internal;

public abstract class UnsafeCasts {
    @SuppressWarnings("unchecked")
    public static <T> T unsafeCast(Object instance) {
        return (T) instance;
    }
}
