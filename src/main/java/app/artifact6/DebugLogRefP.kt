/*
 * Exposes method d of one owner object as a three-argument function value that forwards tag,
 * message and throwable unchanged.
 */
package app.artifact6

import logging.Logger as DiagnosticSink
import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.FunctionReferenceImpl

class DebugLogRefP(
    owner: Any,
) : FunctionReferenceImpl(3, owner, DiagnosticSink::class.java, "d", "d(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Throwable;)V", 0),
    Function3<String, String, Throwable, Any?> {
    /**
     * Throws ClassCastException on each call if owner is not a DiagnosticSink.
     */
    override fun invoke(tag: String, message: String, throwable: Throwable) {
        (receiver as DiagnosticSink).d(tag, message, throwable)
    }
}
