/*
 * An IOException subclass that carries a message and an optional underlying cause.
 */
package app.resources4

import java.io.IOException

class NetworkException(
    message: String,
    cause: Throwable? = null
) : IOException(message, cause)
