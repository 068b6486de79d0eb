/*
 * Passes each tag, message and nullable error straight to the logger's d method.
 */
package app.chat.session2

import logging.Logger

class SessionLogRelayD1(private val logger: Logger) : (String, String, Throwable?) -> Unit {
    override fun invoke(tag: String, message: String, error: Throwable?) {
        logger.d(tag, message, error)
    }
}
