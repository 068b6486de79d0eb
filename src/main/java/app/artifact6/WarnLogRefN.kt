/*
 * Holds a call to w on a fixed owner as a Function3, so the call can be stored and passed around
 * as a value.
 */
package app.artifact6

import logging.Logger as DiagnosticSink
import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Super arguments are arity 3, the bound owner, DiagnosticSink as declaring class, and the name
 * and JVM signature of w.
 */
class WarnLogRefN(
    owner: Any,
) : FunctionReferenceImpl(3, owner, DiagnosticSink::class.java, "w", "w(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Throwable;)V", 0),
    Function3<String, String, Throwable, Any?> {
    override fun invoke(tag: String, message: String, throwable: Throwable) {
        (receiver as DiagnosticSink).w(tag, message, throwable)
    }
}
