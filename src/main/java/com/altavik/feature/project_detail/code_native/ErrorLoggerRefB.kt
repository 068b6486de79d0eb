/*
 * Adapts the Logger to a function of two nullable strings and a nullable throwable, forwarded
 * as-is to w.
 */
package com.altavik.feature.project_detail.code_native

import logging.Logger

internal class ErrorLoggerRefB(
    private val logger: Logger,
) : (String?, String?, Throwable?) -> Unit {
    override fun invoke(
        p1: String?,
        p2: String?,
        p3: Throwable?,
    ) {
        logger.w(p1, p2, p3)
    }
}
