/*
 * Filters log calls by a shared minimum level that can change at runtime and writes them under the
 * "Startup" tag; a message passes when its level's priority is at or above the current level's.
 */
package app.startup4

import android.util.Log

internal object StartupLog {
    @Volatile
    var level: LogLevel = LogLevel.INFO

    fun logInfo(msg: String) {
        if (LogLevel.INFO.priority >= level.priority) Log.i("Startup", msg)
    }

    fun logWarning(msg: String, e: Throwable? = null) {
        if (LogLevel.WARN.priority >= level.priority) {
            if (e != null) Log.w("Startup", msg, e) else Log.w("Startup", msg)
        }
    }

    fun logError(msg: String, e: Throwable? = null) {
        if (LogLevel.ERROR.priority >= level.priority) {
            if (e != null) Log.e("Startup", msg, e) else Log.e("Startup", msg)
        }
    }
}
