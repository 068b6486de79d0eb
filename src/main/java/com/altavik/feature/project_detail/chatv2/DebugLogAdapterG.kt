/*
 * Wraps a bound Logger so its "d" debug method can be called through the generic three-argument
 * function interface, with tag, message and throwable.
 */
package com.altavik.feature.project_detail.chatv2

import kotlin.jvm.internal.FunctionReferenceImpl
import logging.Logger

class DebugLogAdapterG(receiver: Any?) :
    FunctionReferenceImpl(
        3,
        receiver,
        Logger::class.java,
        "d",
        "d(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Throwable;)V",
        0,
    ),
    Function3<String?, String?, Throwable?, Any?> {
    /**
     * Arguments are forwarded untouched. A null throwable simply logs the message without an
     * exception.
     */
    override fun invoke(tag: String?, msg: String?, throwable: Throwable?) {
        (receiver as Logger).d(tag, msg, throwable)
    }
}
