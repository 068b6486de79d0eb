/*
 * Function object that passes its three arguments unchanged, in order, to the logger's d method.
 */
package com.altavik.feature.project.products

import logging.Logger

internal class DebugLogReferenceN(
    private val logger: Logger,
) : (String, String, Throwable?) -> Unit {
    override fun invoke(p1: String, p2: String, p3: Throwable?) {
        logger.d(p1, p2, p3)
    }
}
