/*
 * Wraps a Logger as a three-argument function value that forwards every call to its warn method.
 */
package com.altavik.shared.artifact.design

import logging.Logger

internal class WarnLogRefC(private val logger: Logger) : (String, String, Throwable?) -> Unit {
    override fun invoke(tag: String, message: String, throwable: Throwable?) {
        logger.warn(tag, message, throwable)
    }
}
