/*
 * Adapts a Logger into a three-argument function that passes the tag, message and error unchanged
 * to the logger's d method.
 */
package com.altavik.feature.project_detail.chatv2

import logging.Logger

class LoggerCallbackA(private val logger: Logger): (String?, String?, Throwable?) -> Unit {
    override fun invoke(tag: String?, message: String?, error: Throwable?) {
        logger.d(tag, message, error)
    }
}
