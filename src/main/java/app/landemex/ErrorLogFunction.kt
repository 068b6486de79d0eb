/*
 * Acts as a three-argument function bound to a Logger receiver and passes tag, message and
 * throwable to its e method; a receiver that is not a Logger fails the cast.
 */
package app.landemex

import logging.Logger
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ErrorLogFunction(obj: Any?) :
    FunctionReferenceImpl(3, obj, Logger::class.java, "", "e(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Throwable;)V", 0),
    Function3<String?, String?, Throwable?, Any?> {

    override fun invoke(tag: String?, message: String?, throwable: Throwable?) {
        (this.receiver as Logger).e(tag, message, throwable)
    }
}
