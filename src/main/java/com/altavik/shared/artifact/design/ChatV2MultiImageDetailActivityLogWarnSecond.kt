/*
 * Exposes a Logger object as a three-argument function value that passes a tag, a message and a
 * throwable straight to w.
 */
package com.altavik.shared.artifact.design

import kotlin.jvm.internal.FunctionReferenceImpl
import logging.Logger

class ChatV2MultiImageDetailActivityLogWarnSecond(receiver: Any?) : FunctionReferenceImpl(3, receiver, Logger::class.java, "w", "w(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Throwable;)V", 0), Function3<String, String, Throwable, Any?> {
    /**
     * The receiver is cast to Logger only when invoked, so a receiver of the wrong type fails on
     * the first call, not at construction.
     */
    override fun invoke(tag: String, message: String, throwable: Throwable) {
        (receiver as Logger).w(tag, message, throwable)
    }
}
