/*
 * Binds one Logger's d method as a three-argument function; each invoke passes its tag, message
 * and nullable throwable directly to logger.d.
 */
package com.altavik.shared.add_resource.internal

import kotlin.jvm.internal.FunctionReference
import logging.Logger

class LogErrorRefFromFlowSecondAlt(private val logger: Logger) :
    FunctionReference(3, logger, Logger::class.java, "d", "d(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Throwable;)V", 0),
    Function3<String, String, Throwable?, Any?> {
    override fun invoke(tag: String, message: String, throwable: Throwable?) {
        logger.d(tag, message, throwable)
    }
}
