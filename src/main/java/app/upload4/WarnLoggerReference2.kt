/*
 * Gives back a bound reference, so every invocation calls w on this logger.
 */
package app.upload4

import logging.Logger

private fun warnLoggerReference2(logger: Logger): (String, String, Throwable?) -> Unit {
    return logger::w
}
