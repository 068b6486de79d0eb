/*
 * Passes each tag, message and nullable error straight to the logger's w method.
 */
package app.chat.session2

import logging.Logger

class SessionLogRelayC3B(private val logger: Logger) : (String, String, Throwable?) -> Unit {
    override fun invoke(tag: String, message: String, error: Throwable?) {
        logger.w(tag, message, error)
    }
}
