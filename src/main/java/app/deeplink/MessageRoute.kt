/*
 * Handles the "/message" deeplink by opening the screen at the same path, ignoring every query
 * parameter, and always returning true.
 */
package app.deeplink

import app.core.DeeplinkHandleRequest
import app.core.Route
import com.therouter.TheRouter

class MessageRoute() : Route {
    override val path: String
        get() = "/message"

    override fun handles(request: DeeplinkHandleRequest): Boolean {
        TheRouter.build("/message")
            .navigation(request.context)
        return true
    }
}
