/*
 * Logging function object that passes its three arguments unchanged to the logger's i method.
 */
package app.network

import logging.Logger

class DebugLogRef(
    private val logger: Logger,
) : (String, String, Throwable?) -> Unit {
    override fun invoke(p1: String, p2: String, p3: Throwable?) {
        logger.i(p1, p2, p3)
    }
}
