/*
 * Wraps one Logger's w method so it can be stored or passed as a function value.
 */
package com.altavik.feature.project_detail.chatv2

import kotlin.jvm.internal.FunctionReference
import logging.Logger

class WarnFnRefF(receiver: Logger) : FunctionReference(3, receiver, Logger::class.java, "w", "w(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Throwable;)V", 0),
    Function3<String, String, Throwable?, Any?> {
    /**
     * Forwards all three arguments in their given order, with no filtering or formatting.
     */
    override fun invoke(p1: String, p2: String, p3: Throwable?) {
        (receiver as Logger).w(p1, p2, p3)
    }
}
