/*
 * Decides whether a throwable is network-related by walking its cause chain. It also merges
 * several errors into one NetworkException, but only when every one of them is network-related.
 */
@file:JvmName("NetworkErrorUtils")

package app.project.artifact

import java.io.IOException

fun Throwable.isNetworkError(): Boolean {
    var current: Throwable? = this
    while (current != null) {
        if (current is NetworkException || current is IOException) return true
        val cause = current.cause
        // The walk stops at a throwable that is its own cause.
        current = if (cause === current) null else cause
    }
    return false
}

fun wrapNetworkErrors(vararg errors: Throwable): NetworkException? {
    if (errors.isEmpty()) return null
    if (!errors.all { it.isNetworkError() }) return null
    return errors.firstOrNull { it is NetworkException } as NetworkException?
        ?: NetworkException(errors.last())
}
