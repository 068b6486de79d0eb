/*
 * Wraps a Logger object as a three-argument function that forwards a tag, a message and a
 * throwable to its w method.
 */
package com.altavik.shared.artifact.design

import kotlin.jvm.internal.FunctionReferenceImpl
import logging.Logger

class ChatV2MultiImageDetailActivityLogWarnFirst(receiver: Any?) : FunctionReferenceImpl(3, receiver, Logger::class.java, "w", "w(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Throwable;)V", 0), Function3<String, String, Throwable, Any?> {
    /**
     * The receiver is cast to Logger on every call, so any other receiver fails here rather than
     * when the object is constructed.
     */
    override fun invoke(tag: String, message: String, throwable: Throwable) {
        (receiver as Logger).w(tag, message, throwable)
    }
}
