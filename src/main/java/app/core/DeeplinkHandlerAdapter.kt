/*
 * Implements SkillHostBridge by forwarding each call to a DeeplinkCoordinator. Lifecycle calls map
 * to resumeDeferred and onAppReady, navigation requests become DeeplinkIncoming records, and share
 * payloads are stored and turned into an internal share link.
 */
package app.core

import android.content.Context
import app.bridge.DeeplinkRequest
import app.bridge.InboundSharePayload
import app.bridge.LinkSource
import app.bridge.SkillHostBridge
import app.payment.pending.PendingPaymentStore

internal class DeeplinkHandlerAdapter(
    private val manager: DeeplinkCoordinator,
    private val debugHistoryProvider: () -> List<DeeplinkDebugEvent> = { DeeplinkDebugRegistry.getEvents() }
) : SkillHostBridge {

    override fun onSessionStart(context: Context?) {
        manager.resumeDeferred(context)
    }

    override fun onSessionStop(context: Context) {
        manager.onAppReady(context)
    }

    override fun handleNavigation(context: Context, request: DeeplinkRequest): Boolean {
        // The request's Uri is passed on in string form, together with its source, deferral flag
        // and origin URL.
        val incoming = DeeplinkIncoming(
            rawUri = request.uri.toString(),
            source = request.source,
            isDeferred = request.isDeferred,
            originUrl = request.originUrl
        )
        return manager.handleIncoming(context, incoming)
    }

    override fun isActive(): Boolean {
        return manager.consumeIntentFlag()
    }

    override fun isRunning(): Boolean {
        return manager.isShareInbound()
    }

    override fun handleDialog(context: Context, payload: InboundSharePayload): Boolean {
        // A payload with neither non-blank text nor any resolved file returns false before
        // anything is stored.
        val hasContent = !payload.text.isNullOrBlank() || payload.resolvedFiles.isNotEmpty()
        if (!hasContent) return false
        val payloadId = PendingPaymentStore.store(payload)
        // The payload stays in PendingPaymentStore. Only its id travels in the link's query, and
        // the link is handled as an intent-sourced link.
        val uri = "altavik://app.example/share_inbound?payload_id=$payloadId"
        return manager.handleIncoming(
            context,
            DeeplinkIncoming(rawUri = uri, source = LinkSource.INTENT)
        )
    }

    override fun clearState() {
        manager.reset()
    }
}
