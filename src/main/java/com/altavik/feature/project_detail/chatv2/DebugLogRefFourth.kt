/*
 * Adapts a logging.Logger to Function3, passing all three nullable arguments unchanged to d.
 */
package com.altavik.feature.project_detail.chatv2

class DebugLogRefFourth (private val logger: logging.Logger) : Function3<String?, String?, Throwable?, Unit> {
    override fun invoke(p1: String?, p2: String?, p3: Throwable?) {
        logger.d(p1, p2, p3)
    }
}
