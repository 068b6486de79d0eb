/*
 * Wraps Logger.w, bound to the Logger passed in, as a Function3.
 */
package com.altavik.feature.project_detail.chatv2

import kotlin.jvm.internal.FunctionReference
import logging.Logger

/**
 * The arity 3 and the JVM signature given here describe w and must agree with invoke's three
 * parameters.
 */
class WarnFnRefB(receiver: Logger) : FunctionReference(3, receiver, Logger::class.java, "w", "w(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Throwable;)V", 0),
    Function3<String, String, Throwable?, Any?> {
    override fun invoke(p1: String, p2: String, p3: Throwable?) {
        (receiver as Logger).w(p1, p2, p3)
    }
}
