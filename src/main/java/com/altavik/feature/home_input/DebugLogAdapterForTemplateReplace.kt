/*
 * Adapts Logger.d on a Logger receiver into a Function3 callback; invoke casts its arguments to
 * two nullable Strings and a nullable Throwable, so nulls pass but other types throw
 * ClassCastException.
 */
package com.altavik.feature.home_input

import kotlin.jvm.internal.FunctionReferenceImpl
import logging.Logger

private class DebugLogAdapterForTemplateReplace(receiver: Any) : FunctionReferenceImpl(
    3,
    receiver,
    Logger::class.java,
    "d",
    "d(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Throwable;)V",
    0,
), Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        (receiver as Logger).d(
            p1 as String?,
            p2 as String?,
            p3 as Throwable?,
        )
    }
}
