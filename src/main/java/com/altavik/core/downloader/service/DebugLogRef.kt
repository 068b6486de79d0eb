/*
 * Wraps a Logger as a three-argument function value that forwards tag, message and throwable to
 * the logger's d method.
 */
package com.altavik.core.downloader.service

import kotlin.jvm.internal.FunctionReferenceImpl
import logging.Logger

/**
 * The arity of 3 and the JVM signature describe Logger.d.
 */
internal class DebugLogRef(logger: Logger) : FunctionReferenceImpl(
    3,
    logger,
    Logger::class.java,
    "d",
    "d(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Throwable;)V",
    0
), (String?, String?, Throwable?) -> Any? {
    override fun invoke(p1: String?, p2: String?, p3: Throwable?) {
        (receiver as Logger).d(p1, p2, p3)
    }
}
