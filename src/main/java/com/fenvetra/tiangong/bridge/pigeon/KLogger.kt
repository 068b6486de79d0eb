/*
 * Builds message payloads: wrapResult puts a value in a one-element list, and wrapError builds a
 * three-element list of code, message and details.
 */
package com.fenvetra.tiangong.bridge.pigeon

import android.util.Log

private fun wrapResult(result: Any?): List<Any?> {
  return listOf(result)
}

fun wrapError(exception: Throwable): List<Any?> {
  return when (exception) {
    is FlutterError -> {
      listOf(
        exception.code,
        exception.message,
        exception.details
      )
    }
    else -> {
      // For errors other than FlutterError, the class simple name, toString(), and the cause with
      // its stack trace fill the three slots.
      listOf(
        exception.javaClass.simpleName,
        exception.toString(),
        "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
      )
    }
  }
}
