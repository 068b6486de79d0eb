/*
 * Wraps a Logger as a three-argument function that passes tag, message and throwable, each
 * nullable, straight to its w method.
 */
package com.altavik.feature.project_detail.chatv2

import kotlin.jvm.internal.FunctionReferenceImpl
import logging.Logger

internal class WarnLogFunctionC(logger: Logger) :
    FunctionReferenceImpl(3, logger as Any, Logger::class.java, "w", "w(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Throwable;)V", 0),
    (String?, String?, Throwable?) -> Any? {
    override fun invoke(p1: String?, p2: String?, p3: Throwable?) {
        (receiver as Logger).w(p1, p2, p3)
    }
}
