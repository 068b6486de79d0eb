/*
 * Implements a three-argument function whose calls reach the logger's d with their arguments
 * unchanged and in order.
 */
package com.altavik.feature.project_detail.code_native

import logging.Logger

internal class TraceLogRef(
    private val logger: Logger,
) : Function3<String, String, Throwable?, Unit> {
    override fun invoke(p1: String, p2: String, p3: Throwable?) {
        logger.d(p1, p2, p3)
    }
}
