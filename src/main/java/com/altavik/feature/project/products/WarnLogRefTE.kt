/*
 * Adapts a Logger into a (tag, message, throwable) function that forwards each call to its w
 * method.
 */
package com.altavik.feature.project.products

import logging.Logger

class WarnLogRefTE(private val logger: Logger) : (String, String, Throwable?) -> Unit {
    override fun invoke(tag: String, message: String, throwable: Throwable?) {
        logger.w(tag, message, throwable)
    }
}
