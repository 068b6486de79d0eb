/*
 * Logging function object that passes its three arguments unchanged to the logger's w method.
 */
package app.network

import logging.Logger

class WarnLogRef(
    private val logger: Logger,
) : (String, String, Throwable?) -> Unit {
    override fun invoke(p1: String, p2: String, p3: Throwable?) {
        logger.w(p1, p2, p3)
    }
}
