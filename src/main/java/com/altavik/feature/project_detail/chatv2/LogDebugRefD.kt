/*
 * Exposes a bound Logger's d method as a three-argument function value whose arity of 3 matches
 * the two strings and throwable it forwards.
 */
package com.altavik.feature.project_detail.chatv2

import kotlin.jvm.internal.FunctionReferenceImpl
import logging.Logger

class LogDebugRefD(receiver: Any) :
    FunctionReferenceImpl(
        3,
        receiver,
        Logger::class.java,
        "d",
        "d(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Throwable;)V",
        0
    ),
    (String?, String?, Throwable?) -> Any? {
    /**
     * Nulls pass through untouched; a receiver that is not a Logger throws on this cast.
     */
    override fun invoke(p1: String?, p2: String?, p3: Throwable?) {
        (this.receiver as Logger).d(p1, p2, p3)
    }
}
