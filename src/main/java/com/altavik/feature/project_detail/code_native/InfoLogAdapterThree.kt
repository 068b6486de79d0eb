/*
 * Exposes Logger.i as a Function3 of tag, message and throwable, letting info logging be passed as
 * a plain function value.
 */
package com.altavik.feature.project_detail.code_native

import logging.Logger

internal class InfoLogAdapterThree(
    private val logger: Logger,
) : Function3<String, String, Throwable, Unit> {
    override fun invoke(
        tag: String,
        message: String,
        throwable: Throwable,
    ) {
        logger.i(tag, message, throwable)
    }
}
