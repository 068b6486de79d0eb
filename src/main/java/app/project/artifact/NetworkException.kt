/*
 * Wraps a cause, using "network error" when its message is blank.
 */
package app.project.artifact

import java.io.IOException

class NetworkException(cause: Throwable) : IOException(
    cause.message.orEmpty().ifBlank { "network error" },
    cause
)
