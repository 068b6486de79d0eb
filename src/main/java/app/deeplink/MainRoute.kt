package app.deeplink

import app.core.DeeplinkHandleRequest
import app.core.Route
import com.therouter.TheRouter

class MainRoute() : Route {
    override val path: String
        get() = "/main"

    override fun handles(request: DeeplinkHandleRequest): Boolean {
        // "tab" names the landing tab (MainTab.value); without one the main screen picks its own.
        val tab = request.link.getQueryValue("tab").takeUnless { it.isNullOrBlank() }
        TheRouter.build("/main")
            .apply { if (tab != null) withString("landing_tab", tab) }
            .navigation(request.context)
        return true
    }
}
