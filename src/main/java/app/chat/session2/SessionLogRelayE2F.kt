/*
 * Passes each tag, message and nullable error straight to the logger's i method.
 */
package app.chat.session2

import logging.Logger

class SessionLogRelayE2F(private val logger: Logger) : (String, String, Throwable?) -> Unit {
    override fun invoke(tag: String, message: String, error: Throwable?) {
        logger.i(tag, message, error)
    }
}
