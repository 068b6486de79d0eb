/*
 * Static logging hooks whose bodies do nothing, so every call is discarded.
 */
package engine.util;

public abstract class EmptyLogger {
    public static void logInfo(String msg) {
    }

    public static void logIfEnabled(boolean isWarn, String msg) {
    }
}
