/*
 * Same shape as LogFirstRef: a bound three-argument function value whose invoke casts the receiver
 * to Logger and passes tag, message and throwable straight to d.
 */
package com.altavik.feature.home_input

import kotlin.jvm.internal.FunctionReferenceImpl
import logging.Logger

// Bound reference to Logger.d.
class LogSecondRef(receiver: Any?) : FunctionReferenceImpl(
    3,
    receiver,
    Logger::class.java,
    "d",
    "d(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Throwable;)V",
    0,
), (String?, String?, Throwable?) -> Any? {
    /**
     * Like LogFirstRef, a receiver that is not a Logger fails the cast here.
     */
    override fun invoke(tag: String?, message: String?, throwable: Throwable?) {
        (receiver as Logger).d(tag, message, throwable)
    }
}
