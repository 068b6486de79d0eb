/*
 * Three-argument callback that passes its two strings and throwable, in order, to logger.d.
 */
package com.altavik.feature.home_input

import logging.Logger

private class ErrorLogRef(
    private val logger: Logger,
) : Function3<String, String, Throwable, Unit> {
    override fun invoke(p1: String, p2: String, p3: Throwable) {
        logger.d(p1, p2, p3)
    }
}
