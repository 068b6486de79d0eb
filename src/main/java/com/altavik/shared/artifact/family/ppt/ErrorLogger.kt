/*
 * Adapts a three-argument function to the logger, passing tag, operation and optional error
 * straight to d.
 */
package com.altavik.shared.artifact.family.ppt

import logging.Logger

private class ErrorLogger(
    private val logger: Logger,
) : (String, String, Throwable?) -> Unit {
    override fun invoke(tag: String, operation: String, error: Throwable?) {
        logger.d(tag, operation, error)
    }
}
