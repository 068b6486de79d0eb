/*
 * Wraps Logger.w as a three-argument function of category, message and throwable, so warning
 * logging can be passed wherever a Function3 is expected.
 */
package com.altavik.feature.project_detail.code_native

import logging.Logger

internal class WarnLogAdapter(
    private val logger: Logger,
) : Function3<String, String, Throwable, Unit> {

    override fun invoke(
        category: String,
        message: String,
        throwable: Throwable,
    ) = logger.w(category, message, throwable)
}
