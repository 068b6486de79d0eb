/*
 * Marks a function to be exposed to page script under the name given in methodName.
 */
package com.altavik.webview.jsbridge

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class JsBridgeFunction(val methodName: String)
