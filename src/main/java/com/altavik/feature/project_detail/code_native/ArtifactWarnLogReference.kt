/*
 * Adapts a Logger into a (tag, message, throwable) function that passes every call unchanged to
 * logger.w.
 */
package com.altavik.feature.project_detail.code_native

import logging.Logger

/** Function reference used by runtime logs. */
internal class ArtifactWarnLogReference(
    private val logger: Logger,
) : (String, String, Throwable?) -> Unit {
    override fun invoke(tag: String, message: String, throwable: Throwable?) {
        logger.w(tag, message, throwable)
    }
}
