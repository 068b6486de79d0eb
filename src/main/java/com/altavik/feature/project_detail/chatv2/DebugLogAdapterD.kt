package com.altavik.feature.project_detail.chatv2

import logging.Logger

/**
 * Same as DebugLogAdapter: tag, message and throwable go unchanged to Logger.d.
 */
class DebugLogAdapterD(receiver: Any?) :
    kotlin.jvm.internal.q_2(
        3,
        receiver,
        Logger::class.java,
        "d",
        "d(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Throwable;)V",
        0,
    ),
    mx.q_2<String?, String?, Throwable?, Unit> {
    override fun invoke(tag: String?, msg: String?, throwable: Throwable?) {
        (receiver as Logger).d(tag, msg, throwable)
    }
}
