/*
 * Exposes a bound Logger's warning call "w" as a Function3 value. Code can then report warnings
 * without holding the Logger directly.
 */
package com.altavik.feature.project_detail.chatv2

import kotlin.jvm.internal.FunctionReferenceImpl
import logging.Logger

class WarnLogAdapterB(receiver: Any?) :
    FunctionReferenceImpl(
        3,
        receiver,
        Logger::class.java,
        "w",
        "w(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Throwable;)V",
        0,
    ),
    Function3<String?, String?, Throwable?, Any?> {
    /**
     * The receiver cast throws if the object supplied at construction is not a Logger.
     */
    override fun invoke(tag: String?, msg: String?, throwable: Throwable?) {
        (receiver as Logger).w(tag, msg, throwable)
    }
}
