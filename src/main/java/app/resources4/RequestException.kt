/*
 * An IOException subclass that carries only a message and has no cause parameter.
 */
package app.resources4

import java.io.IOException

class RequestException(
    message: String
) : IOException(message)
