/*
 * Function object that passes its three arguments unchanged, in order, to the logger's w method.
 */
package com.altavik.feature.project.products

import logging.Logger

internal class WarnLogReferenceP(
    private val logger: Logger,
) : (String, String, Throwable?) -> Unit {
    override fun invoke(p1: String, p2: String, p3: Throwable?) {
        logger.w(p1, p2, p3)
    }
}
