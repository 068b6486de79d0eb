/*
 * A route for a caller-chosen path that accepts every request without acting on it.
 */
package app.deeplink

import app.core.DeeplinkHandleRequest
import app.core.Route

class PathRouteHandler(override val path: String) : Route {
    val enabled: Boolean = true

    override fun handles(request: DeeplinkHandleRequest): Boolean {
        return true
    }
}
