/*
 * Lets a Logger's d method be passed around as a (String, String, Throwable?) function value.
 */
package app.chat.session2

import logging.Logger

internal class DebugLogFunction(
    private val logger: Logger
) : (String, String, Throwable?) -> Unit by logger::d
