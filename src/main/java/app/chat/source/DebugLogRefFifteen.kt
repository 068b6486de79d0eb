/*
 * Wraps a bound Logger as a three-argument function value that writes debug output.
 */
package app.chat.source

import logging.Logger
import kotlin.jvm.internal.FunctionReference

internal class DebugLogRefFifteen(receiver: Logger) : FunctionReference(3, receiver, Logger::class.java, "d", "d(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Throwable;)V", 0), Function3<String?, String?, Throwable?, Any?> {
    /**
     * Passes the nullable tag, message and cause straight to the bound logger's debug method.
     */
    override fun invoke(p0: String?, p1: String?, p2: Throwable?) {
        (this.receiver as Logger).debug(tag = p0, message = p1, cause = p2)
    }
}
