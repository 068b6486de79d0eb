/*
 * Reports whether a throwable or any cause in its chain is an IOException.
 */
package app.report

import java.io.IOException

object ExceptionUtils {
    fun Throwable.isCausedByIo(): Boolean {
        var current: Throwable? = this
        while (current != null) {
            if (current is IOException) return true
            val next = current.cause
            // A cause that points to itself ends the walk instead of looping forever.
            if (next === current) break
            current = next
        }
        return false
    }
}
