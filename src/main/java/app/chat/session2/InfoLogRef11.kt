/*
 * Wraps a Logger as a three-argument logging function; each invocation passes tag, message and
 * throwable to info.
 */
package app.chat.session2

import logging.Logger

internal class InfoLogRef11(private val logger: Logger) : (String, String, Throwable?) -> Unit {
    override fun invoke(tag: String, message: String, throwable: Throwable?) {
        logger.info(tag, message, throwable)
    }
}
