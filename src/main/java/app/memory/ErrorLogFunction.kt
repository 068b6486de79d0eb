/*
 * Exposes logger.w as a plain (String, String, Throwable?) -> Unit callback value.
 */
package app.memory

import logging.Logger

class ErrorLogFunction(
    private val logger: Logger,
) : Function3<String, String, Throwable?, Unit> {
    override fun invoke(tag: String, message: String, throwable: Throwable?) {
        logger.w(tag, message, throwable)
    }
}
