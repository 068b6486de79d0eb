/*
 * Adapts a Logger's debug method into a three-argument function, forwarding both nullable strings
 * and the throwable unchanged.
 */
package com.altavik.feature.project_detail.chatv2

import logging.Logger

internal class DebugLogRef11(
    private val receiver: Logger,
) : Function3<String?, String?, Throwable?, Unit> {
    override fun invoke(p1: String?, p2: String?, p3: Throwable?) {
        receiver.d(p1, p2, p3)
    }
}
