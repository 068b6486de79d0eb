/*
 * Exposes Logger.d as a Function3 of tag, message and throwable, letting debug logging be passed
 * as a plain function value.
 */
package com.altavik.feature.project_detail.code_native

import logging.Logger

internal class DebugLogAdapterTwo(
    private val logger: Logger,
) : Function3<String, String, Throwable, Unit> {

    override fun invoke(
        tag: String,
        message: String,
        throwable: Throwable,
    ) = logger.d(tag, message, throwable)
}
