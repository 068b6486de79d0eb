/*
 * Wraps a Logger as a three-argument function that passes tag, message and throwable unchanged to
 * w.
 */
package app.chat.source

import logging.Logger

/**
 * 类用途：日志回调，转发到 Logger 的 w 方法。
 */
class WarnLogRefA(private val logger: Logger) : (String, String, Throwable?) -> Unit {
    override fun invoke(tag: String, message: String, throwable: Throwable?) {
        logger.w(tag, message, throwable)
    }
}
