package app.deeplink

import app.core.DeeplinkHandleRequest
import app.core.Route
import app.home.input2.EntryPoint
import app.home.input2.HomeInputOpenRequest
import com.therouter.TheRouter

class ModelListRoute() : Route {
    override val path: String
        get() = "/model_list"

    override fun handles(request: DeeplinkHandleRequest): Boolean {
        // The model list is the model selector of the home input, on the main screen's agent tab.
        TheRouter.build("/main")
            .withString("landing_tab", "agent")
            .withSerializable(
                "home_input_open_request",
                HomeInputOpenRequest(source = "deeplink", entryPoint = EntryPoint.INPUT_DOCK, openModelSelector = true),
            )
            .navigation(request.context)
        return true
    }
}
