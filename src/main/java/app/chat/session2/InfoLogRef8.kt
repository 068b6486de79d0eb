/*
 * Adapts a Logger to a three-argument function that passes each call to info.
 */
package app.chat.session2

import logging.Logger

class InfoLogRef8(
    private val logger: Logger,
) : (String, String, Throwable?) -> Unit {
    override fun invoke(tag: String, message: String, throwable: Throwable?) {
        logger.info(tag, message, throwable)
    }
}
