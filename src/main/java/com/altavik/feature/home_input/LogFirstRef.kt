/*
 * Wraps a Logger as a three-argument function value; each invoke casts the receiver to Logger and
 * forwards tag, message and throwable to its d method.
 */
package com.altavik.feature.home_input

import kotlin.jvm.internal.FunctionReferenceImpl
import logging.Logger

// Bound reference to Logger.d.
class LogFirstRef(receiver: Any?) : FunctionReferenceImpl(
    3,
    receiver,
    Logger::class.java,
    "d",
    "d(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Throwable;)V",
    0,
), (String?, String?, Throwable?) -> Any? {
    /**
     * Returns Unit regardless of what the declared function type allows; the receiver must be a
     * Logger or the cast throws ClassCastException.
     */
    override fun invoke(tag: String?, message: String?, throwable: Throwable?) {
        (receiver as Logger).d(tag, message, throwable)
    }
}
