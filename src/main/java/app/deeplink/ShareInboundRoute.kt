package app.deeplink

import app.core.DeeplinkHandleRequest
import app.bridge.InboundSharedFile
import app.core.Route
import app.payment.pending.PendingPaymentStore
import app.home.input2.EntryPoint
import app.home.input2.HomeInputOpenRequest
import com.therouter.TheRouter
import org.json.JSONArray
import org.json.JSONObject

class ShareInboundRoute() : Route {
    override val path: String
        get() = "/share_inbound"

    override fun handles(request: DeeplinkHandleRequest): Boolean {
        // DeeplinkHandlerAdapter stored the shared text and files under payload_id; the payload is
        // taken once and its text and files go into the home input of the main screen.
        val payloadId = request.link.getQueryValue("payload_id") ?: return false
        val payload = PendingPaymentStore.consume(payloadId) ?: return false
        TheRouter.build("/main")
            .withString("landing_tab", "agent")
            .withSerializable(
                "home_input_open_request",
                HomeInputOpenRequest(source = "share", entryPoint = EntryPoint.INPUT_DOCK, query = payload.text, filesJson = filesJson(payload.resolvedFiles)),
            )
            .navigation(request.context)
        return true
    }

    /** The shared files as the home input's files_json entries (local files, uploaded there); null when none. */
    private fun filesJson(files: List<InboundSharedFile>): String? = files.takeIf { it.isNotEmpty() }?.let {
        JSONArray(
            it.map { file ->
                JSONObject().put("name", file.name).put("fileName", file.name).put("mimeType", file.mimeType)
                    .put("sizeBytes", file.sizeBytes).put("localPath", file.localPath)
            },
        ).toString()
    }
}
