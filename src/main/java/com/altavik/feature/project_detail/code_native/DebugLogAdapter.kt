/*
 * Adapts the logger's d method to a function of two nullable strings and a nullable throwable,
 * passed in order.
 */
package com.altavik.feature.project_detail.code_native

import logging.Logger

class DebugLogAdapter(private val logger: Logger) : (String?, String?, Throwable?) -> Unit {
    override fun invoke(p1: String?, p2: String?, p3: Throwable?) = logger.d(p1, p2, p3)
}
