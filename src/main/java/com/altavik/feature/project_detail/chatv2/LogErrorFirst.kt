/*
 * Adapts a Logger into a three-argument callback that passes class name, message and throwable to
 * its d method.
 */
package com.altavik.feature.project_detail.chatv2

import logging.Logger

class LogErrorFirst(
    private val logger: Logger,
) : (String, String, Throwable) -> Unit {
    override fun invoke(
        className: String,
        msg: String,
        e: Throwable,
    ) {
        logger.d(className, msg, e)
    }
}
