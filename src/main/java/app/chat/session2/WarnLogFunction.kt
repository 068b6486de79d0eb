/*
 * Lets a Logger's w method be passed around as a (String, String, Throwable?) function value.
 */
package app.chat.session2

import logging.Logger

internal class WarnLogFunction(
    private val logger: Logger
) : (String, String, Throwable?) -> Unit by logger::w
