/*
 * Passes two strings and a throwable, unchanged and in order, to the logger's d.
 */
package com.altavik.shared.artifact

import logging.Logger

class ErrorLogForwarder8(private val receiver: Logger) : Function3<String, String, Throwable, Unit> {
    override fun invoke(p1: String, p2: String, p3: Throwable) {
        receiver.d(p1, p2, p3)
    }
}
