/*
 * Handles /goto links by opening the URL in the "page" query value through the /web route.
 */
package app.deeplink

import app.core.DeeplinkHandleRequest
import app.core.Route
import com.therouter.TheRouter

class GotoRouteHandler() : Route {
    override val path: String
        get() = "/goto"

    val enabled: Boolean = true

    override fun handles(request: DeeplinkHandleRequest): Boolean {
        val pageUrl = request.link.getQueryValue("page").takeUnless { it.isNullOrBlank() }
        if (pageUrl != null) {
            TheRouter.build("/web")
                .withString("url", pageUrl)
                .navigation(request.context)
        }

        // Always reports handled, even when the page value is missing or blank and nothing is
        // opened.
        return true
    }
}
