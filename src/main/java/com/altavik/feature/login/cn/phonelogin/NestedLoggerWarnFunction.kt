/*
 * Wraps a Logger receiver as a Function3 that forwards two nullable strings and a throwable to its
 * w method.
 */
package com.altavik.feature.login.cn.phonelogin

import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.FunctionReference
import logging.Logger

class NestedLoggerWarnFunction(receiver: Any) : FunctionReference(3, receiver,
  Logger::class.java, "w", "w(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Throwable;)V",
  0), Function3<String?, String?, Throwable?, Any?> {
  override fun invoke(
    p0: String?,
    p1: String?,
    p2: Throwable?,
  ) {
    // Throws ClassCastException if the receiver is not a Logger.
    return (receiver as Logger).w(p0, p1, p2)
  }
}
