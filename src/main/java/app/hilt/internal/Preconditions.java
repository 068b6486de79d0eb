/*
 * Static guards that throw on a null value or a false condition.
 */
package app.hilt.internal;

public abstract class Preconditions {
    public static Object checkNonNull(Object value) {
        // Calling getClass on null throws NullPointerException, so this call alone does the null
        // check.
        value.getClass();
        return value;
    }

    public static Object checkNotNullWithMessage(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    public static void checkState(boolean condition, String format, Object... args) {
        if (!condition) {
            throw new IllegalStateException(String.format(format, args));
        }
    }
}
