/*
 * Adapts a Logger into a (tag, message, throwable) function that passes every call unchanged to
 * logger.d.
 */
package com.altavik.feature.project_detail.code_native

import logging.Logger

/** Function reference used by runtime logs. */
internal class HydrationCompleteLogReference(
    private val logger: Logger,
) : (String, String, Throwable?) -> Unit {
    override fun invoke(tag: String, message: String, throwable: Throwable?) {
        logger.d(tag, message, throwable)
    }
}
