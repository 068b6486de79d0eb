package com.altavik.feature.project_detail.chatv2

import logging.Logger

/**
 * Forwards tag, message and throwable unchanged to Logger.w; any of them may be null.
 */
class WarnLogAdapter(receiver: Any?) :
    kotlin.jvm.internal.q_2(
        3,
        receiver,
        Logger::class.java,
        "w",
        "w(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Throwable;)V",
        0,
    ),
    mx.q_2<String?, String?, Throwable?, Unit> {
    override fun invoke(tag: String?, msg: String?, throwable: Throwable?) {
        (receiver as Logger).w(tag, msg, throwable)
    }
}
