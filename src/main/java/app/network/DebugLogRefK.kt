/*
 * Stores a Logger as the receiver and lets it be called like a function of tag, message and
 * throwable, logging through i.
 */
package app.network

import kotlin.jvm.internal.FunctionReferenceImpl
import logging.Logger

// Bound reference to Logger.i
class DebugLogRefK(logger: Any?) :
    FunctionReferenceImpl(3, logger, Logger::class.java, "i", "i(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Throwable;)V", 0),
    Function3<String, String, Throwable, Any?> {
    /**
     * Each call goes straight to i; nothing is buffered or filtered, and a wrong receiver type
     * fails here.
     */
    override fun invoke(tag: String, message: String, throwable: Throwable) {
        (receiver as Logger).i(tag, message, throwable)
    }
}
