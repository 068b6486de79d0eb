/*
 * Lets a logger be passed as a three-argument function by forwarding every call to logger.d.
 */
package app.projectdetail.mcp

import logging.Logger

class DebugLogAdapter(
    private val logger: Logger,
) : Function3<String, String, Throwable?, Unit> {
    override fun invoke(tag: String, message: String, throwable: Throwable?) {
        logger.d(tag, message, throwable)
    }
}
