package app.deeplink

import app.core.DeeplinkHandleRequest
import app.core.Route
import com.therouter.TheRouter

class MiddlePageRoute() : Route {
    override val path: String
        get() = "/middle_page"

    override fun handles(request: DeeplinkHandleRequest): Boolean {
        // The middle page is the home input screen.
        TheRouter.build("/home_input")
            .navigation(request.context)
        return true
    }
}
