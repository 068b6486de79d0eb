package app.deeplink

import app.core.DeeplinkHandleRequest
import app.core.Route
import com.therouter.TheRouter

class MemberPageRoute() : Route {
    override val path: String
        get() = "/member_page"

    override fun handles(request: DeeplinkHandleRequest): Boolean {
        // The membership page is the subscription screen; "from" tells it where the visit came from.
        TheRouter.build("/payment/subscription")
            .withString("from", request.link.getQueryValue("from") ?: request.source.name.lowercase())
            .navigation(request.context)
        return true
    }
}
