/*
 * Exposes a bound Logger's d method as a three-argument function value taking two strings and a
 * throwable.
 */
package app.timeline

import kotlin.jvm.internal.FunctionReferenceImpl
import logging.Logger

class ErrorLogRef6(errorLog: Any?) : FunctionReferenceImpl(
    3, errorLog, Logger::class.java, "d", "d(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Throwable;)V", 0,
), Function3<String?, String?, Throwable?, Any?> {
    /**
     * Nulls pass straight through; the cast runs on each call, so a receiver that is not a Logger
     * fails here.
     */
    override fun invoke(p1: String?, p2: String?, p3: Throwable?) { (receiver as Logger).d(p1, p2, p3) }
}
