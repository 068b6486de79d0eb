/*
 * Exposes Logger.w as a Function3 of category, message and throwable, letting warning logging be
 * passed as a plain function value.
 */
package com.altavik.feature.project_detail.code_native

import logging.Logger

internal class WarnLogAdapterInner(
    private val logger: Logger,
) : Function3<String, String, Throwable, Unit> {
    override fun invoke(
        category: String,
        message: String,
        throwable: Throwable,
    ) = logger.w(category, message, throwable)
}
