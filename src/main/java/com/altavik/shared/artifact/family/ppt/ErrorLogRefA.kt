/*
 * Wraps a Logger as a function value that forwards each call unchanged to logger.d.
 */
package com.altavik.shared.artifact.family.ppt

import logging.Logger

class ErrorLogRefA(private val logger: Logger) : (String, String, Throwable?) -> Unit {
    override fun invoke(message: String, method: String, throwable: Throwable?) {
        logger.d(message, method, throwable)
    }
}
