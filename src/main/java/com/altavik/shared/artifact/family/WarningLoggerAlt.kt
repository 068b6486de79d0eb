/*
 * Adapts a Logger into a three-argument function whose every invocation is forwarded to w.
 */
package com.altavik.shared.artifact.family

import logging.Logger

private class WarningLoggerAlt(
    private val receiver: Logger
) : (String?, String?, Throwable?) -> Unit {
    override fun invoke(p1: String?, p2: String?, p3: Throwable?) {
        receiver.w(p1, p2, p3)
    }
}
