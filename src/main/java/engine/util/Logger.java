/*
 * Routes the SDK's log calls to android.util.Log only while a shared enabled flag is set, and
 * drops them otherwise. init sets the flag's value. setEnabled swaps in a caller's AtomicBoolean,
 * so later changes to that object turn logging on or off directly. Every other named method
 * forwards to one of four level methods, d, info, w and e, and only these four check the flag.
 */
package engine.util;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The SDK's log calls. They go to android.util.Log while logging is on, which init and setEnabled
 * set from the SDK's debug mode; otherwise they are dropped.
 */
public final class Logger {
    /**
     * Not final, because setEnabled replaces the object itself. It starts false, so nothing is
     * logged before init or setEnabled runs.
     */
    private static AtomicBoolean enabled = new AtomicBoolean(false);

    private Logger() {
    }

    /**
     * Only debug is read; context is not used here.
     */
    public static void init(boolean debug, Context context) {
        enabled.set(debug);
    }

    /**
     * Shares the caller's flag object instead of copying its value, so a later init also sets that
     * shared object. flag must be non-null, because every log call reads it.
     */
    public static void setEnabled(AtomicBoolean flag) {
        enabled = flag;
    }

    public static void d(String tag, String msg) {
        // String.valueOf logs a null message as the text null.
        if (enabled.get()) Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (enabled.get()) Log.i(tag, String.valueOf(msg));
    }

    public static void logInfo(String tag, String msg) {
        info(tag, msg);
    }

    public static void notice(String tag, String msg) {
        info(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (enabled.get()) Log.w(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void logWarn(String tag, String msg) {
        w(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        // tr may be null; Log.e then logs the message without a stack trace.
        if (enabled.get()) Log.e(tag, String.valueOf(msg), tr);
    }

    public static void error(String tag, String msg) {
        e(tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable tr) {
        e(tag, msg, tr);
    }

    public static void errorWithCause(String tag, String msg, Throwable tr) {
        e(tag, msg, tr);
    }

    public static void logError(String tag, String msg) {
        e(tag, msg, null);
    }

    public static void logError(String tag, String msg, Throwable tr) {
        e(tag, msg, tr);
    }

    public static void logException(String tag, String msg, Throwable tr) {
        e(tag, msg, tr);
    }

    /**
     * f and formatError log at error level with no throwable, and msg is written as given with no
     * formatting applied.
     */
    public static void f(String tag, String msg) {
        e(tag, msg, null);
    }

    public static void formatError(String tag, String msg) {
        e(tag, msg, null);
    }
}
