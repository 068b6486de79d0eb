package app.chat.session2

import logging.Logger

/**
 * Invoking an instance forwards all three arguments to logger.i, and the throwable may be null.
 */
internal class InfoLogFunction2(
    private val logger: Logger
) : (String, String, Throwable?) -> Unit by logger::i
