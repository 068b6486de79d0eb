/*
 * Adapts a Logger into a (tag, message, throwable) function that forwards every call to warn.
 */
package app.chat.session2

import logging.Logger

internal class ErrorLogRef(private val logger: Logger) : (String, String, Throwable?) -> Unit {
    override fun invoke(tag: String, message: String, throwable: Throwable?) {
        logger.warn(tag, message, throwable)
    }
}
