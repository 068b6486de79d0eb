/*
 * Adapts a logger to a three-argument function, so each call passes both strings and the throwable
 * to d.
 */
package app.network

import logging.Logger

/** Forwards to [Logger.d]. */
internal class VerboseLogForwarder(private val logger: Logger) : Function3<String, String, Throwable?, Unit> {
    override fun invoke(p1: String, p2: String, p3: Throwable?) {
        logger.d(p1, p2, p3)
    }
}
