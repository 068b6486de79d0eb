/*
 * Wraps a Logger as a three-argument function value that forwards every call to its debug method.
 */
package com.altavik.shared.artifact.design

import logging.Logger

internal class DebugLogRefE(private val logger: Logger) : (String, String, Throwable?) -> Unit {
    override fun invoke(tag: String, message: String, throwable: Throwable?) {
        logger.debug(tag, message, throwable)
    }
}
