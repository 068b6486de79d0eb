package logging

/**
 * One log sink: every call gets a tag, a message and an optional throwable. LogRegistry holds the
 * sinks in use; callers check its switches, then pass the message to each sink.
 */
interface Logger {
    fun d(tag: String?, message: String?, throwable: Throwable? = null)

    fun i(tag: String?, message: String?, throwable: Throwable? = null)

    fun w(tag: String?, message: String?, throwable: Throwable? = null)

    fun e(tag: String?, message: String?, throwable: Throwable? = null)

    fun debug(tag: String?, message: String?, cause: Throwable? = null) = d(tag, message, cause)

    fun info(tag: String?, message: String?, cause: Throwable? = null) = i(tag, message, cause)

    fun warn(tag: String?, message: String?, cause: Throwable? = null) = w(tag, message, cause)

    fun error(tag: String?, message: String?, cause: Throwable? = null) = e(tag, message, cause)

    fun log(tag: String?, message: String?, throwable: Throwable? = null) = d(tag, message, throwable)
}
