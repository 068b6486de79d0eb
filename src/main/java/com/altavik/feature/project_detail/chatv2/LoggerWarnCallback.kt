/*
 * Adapts a Logger into a three-argument function that passes the tag, message and error unchanged
 * to the logger's w method.
 */
package com.altavik.feature.project_detail.chatv2

import logging.Logger

class LoggerWarnCallback(private val logger: Logger): (String?, String?, Throwable?) -> Unit {
    override fun invoke(tag: String?, message: String?, error: Throwable?) {
        logger.w(tag, message, error)
    }
}
