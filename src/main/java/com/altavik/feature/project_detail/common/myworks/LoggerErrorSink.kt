/*
 * Lets a Logger serve as a (String, String, Throwable?) -> Unit callback, forwarding every call to
 * d.
 */
package com.altavik.feature.project_detail.common.myworks

import logging.Logger

internal class LoggerErrorSink(
    private val logger: Logger,
) : (String, String, Throwable?) -> Unit {
    override fun invoke(tag: String, message: String, throwable: Throwable?) {
        logger.d(tag, message, throwable)
    }
}
