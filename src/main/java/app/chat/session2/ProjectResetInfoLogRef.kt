/*
 * Function value around a Logger that sends the project-reset job's message to its info level.
 */
package app.chat.session2

import logging.Logger

class ProjectResetInfoLogRef(
    private val logger: Logger,
) : (String, String, Throwable?) -> Unit {
    override fun invoke(tag: String, message: String, throwable: Throwable?) {
        logger.info(tag, message, throwable)
    }
}
