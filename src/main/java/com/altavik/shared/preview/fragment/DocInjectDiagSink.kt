/*
 * Exposes a Logger as a function of tag, message and throwable, each call going straight to its d
 * method.
 */
package com.altavik.shared.preview.fragment

import logging.Logger

class DocInjectDiagSink(
    private val logger: Logger,
) : Function3<String, String, Throwable?, Unit> {
    override fun invoke(tag: String, msg: String, tr: Throwable?) {
        logger.d(tag, msg, tr)
    }
}
