/*
 * Lets a logger stand in for a three-argument function, passing both strings and the optional
 * throwable to i.
 */
package app.network

import logging.Logger

/** Forwards to [Logger.i]. */
internal class ErrorLogForwarder(private val logger: Logger) : Function3<String, String, Throwable?, Unit> {
    override fun invoke(p1: String, p2: String, p3: Throwable?) {
        logger.i(p1, p2, p3)
    }
}
