package app.landemex

import android.util.Log
import logging.Logger

/**
 * The log sinks in use and the switches callers check before building a message: a message is
 * logged when [enabled] or [forceEnabled] is on and there is a sink. The one sink writes to
 * android.util.Log. Calls on the registry itself go to every sink.
 *
 * Callers read the same list and the same two switches under several names; the names below
 * only read them.
 */
object LogRegistry : Logger {
    @Volatile
    var enabled = true

    @Volatile
    var forceEnabled = false

    private val sinkSet: Set<Logger> = setOf(LogcatLogger)

    val instance: LogRegistry get() = this

    // The list of sinks.
    val loggers: Set<Logger> get() = sinkSet
    val sinks: Set<Logger> get() = sinkSet
    fun loggers(): Set<Logger> = sinkSet
    fun sinks(): Set<Logger> = sinkSet
    @JvmName("loggerList")
    fun getLoggers(): Set<Logger> = sinkSet
    fun snapshotLoggers(): Set<Logger> = sinkSet.toSet()
    fun registeredLoggers(): Set<Logger> = sinkSet
    fun printers(): Set<Logger> = sinkSet
    fun listeners(): Set<Logger> = sinkSet

    // Logging switched on.
    @get:JvmName("enabledFlag")
    val isEnabled: Boolean get() = enabled
    fun isEnabled(): Boolean = enabled
    fun isEnable(): Boolean = enabled
    fun isLoggingEnabled(): Boolean = enabled
    fun isAvailable(): Boolean = enabled
    fun isLoggable(): Boolean = enabled
    fun shouldLog(): Boolean = enabled
    @get:JvmName("activeFlag")
    val isActive: Boolean get() = enabled
    fun isActive(): Boolean = enabled
    val isProduct: Boolean get() = enabled

    // Logging forced on.
    val debugEnabled: Boolean get() = forceEnabled
    @JvmName("debugEnabledValue")
    fun getDebugEnabled(): Boolean = forceEnabled
    val forceEnable: Boolean get() = forceEnabled
    val forceLogging: Boolean get() = forceEnabled
    val forceLog: Boolean get() = forceEnabled
    val forceDebug: Boolean get() = forceEnabled
    val forced: Boolean get() = forceEnabled
    val isForcedEnabled: Boolean get() = forceEnabled
    val verbose: Boolean get() = forceEnabled
    val alwaysLog: Boolean get() = forceEnabled
    val alwaysOn: Boolean get() = forceEnabled
    val alwaysEnabled: Boolean get() = forceEnabled
    val debug: Boolean get() = forceEnabled
    val debugLogging: Boolean get() = forceEnabled
    val debugFlag: Boolean get() = forceEnabled
    val debugAlways: Boolean get() = forceEnabled
    val DEBUG: Boolean get() = forceEnabled
    val isDebug: Boolean get() = forceEnabled
    val isDebugBuild: Boolean get() = forceEnabled
    val isPreBuiltInLogEnabled: Boolean get() = forceEnabled
    @get:JvmName("debugEnabledFlag")
    val isDebugEnabled: Boolean get() = forceEnabled
    fun isDebugEnabled(): Boolean = forceEnabled
    fun isDebuggable(): Boolean = forceEnabled
    fun isDebugMode(): Boolean = forceEnabled

    private fun on(): Boolean = enabled || forceEnabled

    override fun d(tag: String?, message: String?, throwable: Throwable?) {
        if (on()) sinkSet.forEach { it.d(tag, message, throwable) }
    }

    override fun i(tag: String?, message: String?, throwable: Throwable?) {
        if (on()) sinkSet.forEach { it.i(tag, message, throwable) }
    }

    override fun w(tag: String?, message: String?, throwable: Throwable?) {
        if (on()) sinkSet.forEach { it.w(tag, message, throwable) }
    }

    override fun e(tag: String?, message: String?, throwable: Throwable?) {
        if (on()) sinkSet.forEach { it.e(tag, message, throwable) }
    }

    /** Builds the message only when it will be logged. */
    fun d(tag: String?, throwable: Throwable? = null, message: () -> String) {
        if (on()) d(tag, message(), throwable)
    }

    /** Builds the message only when it will be logged. */
    fun w(tag: String?, throwable: Throwable? = null, message: () -> String) {
        if (on()) w(tag, message(), throwable)
    }

    /** Writes to android.util.Log. */
    private object LogcatLogger : Logger {
        override fun d(tag: String?, message: String?, throwable: Throwable?) {
            Log.d(tag, message.orEmpty(), throwable)
        }

        override fun i(tag: String?, message: String?, throwable: Throwable?) {
            Log.i(tag, message.orEmpty(), throwable)
        }

        override fun w(tag: String?, message: String?, throwable: Throwable?) {
            Log.w(tag, message.orEmpty(), throwable)
        }

        override fun e(tag: String?, message: String?, throwable: Throwable?) {
            Log.e(tag, message.orEmpty(), throwable)
        }
    }
}
