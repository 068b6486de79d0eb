/*
 * Lets the logger act as a three-argument function by forwarding each call, with its arguments in
 * order, to w.
 */
package com.altavik.feature.project_detail.code_native

import logging.Logger

internal class SubmitFailureLogRef(
    private val logger: Logger,
) : Function3<String, String, Throwable?, Unit> {
    override fun invoke(p1: String, p2: String, p3: Throwable?) {
        logger.w(p1, p2, p3)
    }
}
