/*
 * Hands every tag, message and nullable throwable to the logger at debug level, as a
 * three-argument function value.
 */
package com.altavik.feature.project_detail.chatv2

import logging.Logger

internal class DebugLogRefD2(
    private val logger: Logger,
) : (String, String, Throwable?) -> Unit {
    override fun invoke(tag: String, message: String, throwable: Throwable?) =
        logger.d(tag, message, throwable)
}
