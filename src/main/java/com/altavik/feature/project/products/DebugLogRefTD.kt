/*
 * Adapts a Logger into a (tag, message, throwable) function that forwards each call to its d
 * method.
 */
package com.altavik.feature.project.products

import logging.Logger

class DebugLogRefTD(private val logger: Logger) : (String, String, Throwable?) -> Unit {
    override fun invoke(tag: String, message: String, throwable: Throwable?) {
        logger.d(tag, message, throwable)
    }
}
