package app.deeplink

import app.core.DeeplinkHandleRequest
import app.core.Route
import app.payment.pending.PendingPaymentStore
import app.home.input2.EntryPoint
import app.home.input2.HomeInputOpenRequest
import com.therouter.TheRouter

class ShareInboundRoute() : Route {
    override val path: String
        get() = "/share_inbound"

    override fun handles(request: DeeplinkHandleRequest): Boolean {
        // DeeplinkHandlerAdapter stored the shared text and files under payload_id; the payload is
        // taken once and its text goes into the home input of the main screen.
        val payloadId = request.link.getQueryValue("payload_id") ?: return false
        val payload = PendingPaymentStore.consume(payloadId) ?: return false
        TheRouter.build("/main")
            .withString("landing_tab", "agent")
            .withSerializable(
                "home_input_open_request",
                HomeInputOpenRequest(source = "share", entryPoint = EntryPoint.INPUT_DOCK, query = payload.text),
            )
            .navigation(request.context)
        return true
    }
}
