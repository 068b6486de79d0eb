/*
 * Wraps a Logger as a function that forwards tag, message and throwable to warn.
 */
package app.chat.session2

import logging.Logger

class WarnLogRef(
    private val logger: Logger,
) : (String, String, Throwable?) -> Unit {
    override fun invoke(tag: String, message: String, throwable: Throwable?) {
        logger.warn(tag, message, throwable)
    }
}
