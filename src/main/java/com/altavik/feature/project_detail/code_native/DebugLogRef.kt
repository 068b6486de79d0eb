/*
 * Lets the logger act as a three-argument function whose calls go, with arguments unchanged and in
 * order, to d.
 */
package com.altavik.feature.project_detail.code_native

import logging.Logger

internal class DebugLogRef(
    private val logger: Logger,
) : Function3<String, String, Throwable?, Unit> {
    override fun invoke(p1: String, p2: String, p3: Throwable?) {
        logger.d(p1, p2, p3)
    }
}
