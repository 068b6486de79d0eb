/*
 * Binds a Logger so its warning method "w" can be passed as a three-argument function of tag,
 * message and throwable.
 */
package com.altavik.feature.project_detail.chatv2

import kotlin.jvm.internal.FunctionReferenceImpl
import logging.Logger

class WarnLogAdapter(receiver: Any?) :
    FunctionReferenceImpl(
        3,
        receiver,
        Logger::class.java,
        "w",
        "w(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Throwable;)V",
        0,
    ),
    Function3<String?, String?, Throwable?, Any?> {
    /**
     * Forwards all three arguments to Logger.w as given, with nulls allowed for each.
     */
    override fun invoke(tag: String?, msg: String?, throwable: Throwable?) {
        (receiver as Logger).w(tag, msg, throwable)
    }
}
