package com.altavik.feature.project_detail.code_native

import logging.Logger

/**
 * Exposes the logger's debug output as a plain three-argument function, passing every argument
 * through unchanged.
 */
internal class DebugLogAdapter(
    private val logger: Logger,
) : Function3<String, String, Throwable, Unit> {

    override fun invoke(
        category: String,
        message: String,
        throwable: Throwable,
    ) = logger.d(category, message, throwable)
}
