/*
 * Turns raw incoming URIs into routed deeplinks. It parses each link, drops it if the scheme is
 * not allowed or no handler matches the path, and filters out repeats that arrive close together.
 * It then either dispatches the link to its handler or holds it until later. A held link waits in
 * pendingDeeplink until the login gate is enabled and onAppReady has run. A deferred link waits in
 * deferredDeeplink until resumeDeferred moves it to pending. Every public method is synchronized
 * on the instance, so the shared fields change under one lock. Each stage emits a debug event
 * built from redacted URIs.
 */
package app.core

import android.content.Context
import app.bridge.LinkSource

class DeeplinkCoordinator(
    private val registry: UriRouter,
    private val loginState: FeatureGate,
    private val clock: Clock,
    private val eventRecorder: DeeplinkDebugListener = DeeplinkDebugReporter,
) {
    /**
     * Holds at most one link waiting for dispatch, and a newer arrival overwrites an older one.
     */
    private var pendingDeeplink: PendingDeeplink? = null
    /**
     * Filled only by deferred arrivals. It is cleared when a non-deferred link passes dedup, and
     * moved into pendingDeeplink by resumeDeferred.
     */
    private var deferredDeeplink: PendingDeeplink? = null
    /**
     * These four fields record the last non-deferred link that passed dedup. dedupReason compares
     * against them.
     */
    private var lastRawUri: String? = null
    private var lastPath: String? = null
    private var lastSource: LinkSource? = null
    private var lastTimestamp: Long = 0L

    /**
     * Set only by onAppReady. Nothing here sets it back to false, and reset leaves it unchanged.
     */
    private var isReady = false

    @Synchronized
    fun reset() {
        pendingDeeplink = null
        deferredDeeplink = null
        intentPending = false
        lastRawUri = null
        lastPath = null
        lastSource = null
        lastTimestamp = 0L
    }

    // 플래그를 한 번 가져가고 나면 false 반환.
    private var intentPending: Boolean = false

    /**
     * Read-and-clear: a second call returns false until another early INTENT or PUSH_MESSAGE
     * arrival sets the flag again.
     */
    @Synchronized
    fun consumeIntentFlag(): Boolean {
        val was = intentPending
        intentPending = false
        return was
    }

    @Synchronized
    fun handleIncoming(context: Context?, incoming: DeeplinkIncoming): Boolean {
        // A malformed or scheme-less URI makes parse return null, so the link is rejected without
        // any debug event.
        val link = DeeplinkLink.parse(incoming.rawUri) ?: return false
        if (!SchemeWhitelist.isAllowed(link.scheme)) {
            return false
        }

        val handler = registry.findHandler(link.path)
        if (handler == null) {
            trackUnknown(link, incoming)
            return false
        }

        trackIncoming(link, incoming)

        // Deferred links skip dedup and never update the last-link fields. A newer deferred link
        // replaces an older one.
        if (incoming.isDeferred) {
            deferredDeeplink = createPending(incoming, link, handler)
            return true
        }

        val now = clock.now()
        // When a duplicate is found, the link is dropped before rememberLink runs, so the timing
        // window stays anchored to the first arrival.
        dedupReason(link, incoming.source, now)?.let {
            trackDedupHit(link, incoming, it)
            return false
        }
        rememberLink(link, incoming.source, now)

        // An accepted immediate link discards any deferred link still waiting.
        deferredDeeplink = null

        // Intent and push arrivals before the app is ready raise the one-shot intent flag.
        if (!isReady && (incoming.source == LinkSource.INTENT || incoming.source == LinkSource.PUSH_MESSAGE)) {
            intentPending = true
        }

        val pending = createPending(incoming, link, handler)
        // Returning true means the link was accepted, not that it ran. It waits in pendingDeeplink
        // until dispatchPending sees the gate enabled.
        if (!loginState.isEnabled()) {
            pendingDeeplink = pending
            return true
        }

        if (!isReady) {
            pendingDeeplink = pending
            return true
        }

        return dispatch(context, pending)
    }

    @Synchronized
    fun onAppReady(context: Context?): Boolean {
        // Readiness is set before the dispatch attempt, so a later call to resumeDeferred can
        // dispatch even if this attempt finds the gate disabled.
        isReady = true
        return dispatchPending(context)
    }

    @Synchronized
    fun isShareInbound(): Boolean {
        // The pending link is checked first, then the deferred one.
        val pendingPath = pendingDeeplink?.link?.path
        if (pendingPath == "/share_inbound") return true
        val deferredPath = deferredDeeplink?.link?.path
        return deferredPath == "/share_inbound"
    }

    @Synchronized
    fun resumeDeferred(context: Context?): Boolean {
        // Promoting the deferred link overwrites any link already pending.
        deferredDeeplink?.let {
            deferredDeeplink = null
            pendingDeeplink = it
        }

        // Before readiness the promoted link stays pending, and onAppReady dispatches it later.
        if (!isReady) {
            return false
        }

        return dispatchPending(context)
    }

    private fun dispatchPending(context: Context?): Boolean {
        val pending = pendingDeeplink ?: return false
        // The link stays stored while the gate is disabled, so a later onAppReady or
        // resumeDeferred can retry it.
        if (!loginState.isEnabled()) {
            return false
        }

        // Pending is cleared before the handler runs, so a failed or throwing handler does not
        // cause a repeat dispatch.
        pendingDeeplink = null
        return dispatch(context, pending)
    }

    private fun dispatch(context: Context?, pending: PendingDeeplink): Boolean {
        val consumed = pending.handler.handles(
            DeeplinkHandleRequest(
                context = context,
                link = pending.link,
                source = pending.source,
                originUrl = pending.originUrl,
            )
        )
        trackConsumed(pending, consumed)
        return consumed
    }

    private fun dedupReason(link: DeeplinkLink, source: LinkSource, now: Long): String? {
        val lastRawUri = lastRawUri ?: return null

        val delta = now - lastTimestamp
        // If the clock moved backwards, no dedup is applied.
        if (delta < 0L) {
            return null
        }

        // Example: the same raw URI arriving 1,500 ms later gives "same_uri", while at 2,000 ms or
        // more it passes.
        if (lastRawUri == link.rawUri && delta < 2_000L) {
            return "same_uri"
        }

        // Example: an INTENT for /a at t=0 followed by a PUSH_MESSAGE for /a?x=1 at t=3,000 is
        // dropped. The same path from the same source with a different query is not dropped.
        if (lastPath == link.path && lastSource != null && lastSource != source && delta < 5_000L) {
            return "cross_source_same_path"
        }

        return null
    }

    private fun rememberLink(link: DeeplinkLink, source: LinkSource, now: Long) {
        lastRawUri = link.rawUri
        lastPath = link.path
        lastSource = source
        lastTimestamp = now
    }

    private fun createPending(incoming: DeeplinkIncoming, link: DeeplinkLink, handler: Route): PendingDeeplink {
        return PendingDeeplink(
            link = link,
            source = incoming.source,
            isDeferred = incoming.isDeferred,
            originUrl = incoming.originUrl,
            handler = handler,
        )
    }

    private fun trackDedupHit(link: DeeplinkLink, incoming: DeeplinkIncoming, dedupReason: String) {
        eventRecorder.dispatch(
            buildEvent(
                link = link,
                eventName = "deeplink_dedup_hit",
                incoming = incoming,
                dedupReason = dedupReason,
            )
        )
    }

    private fun trackConsumed(pending: PendingDeeplink, consumed: Boolean) {
        eventRecorder.dispatch(
            buildEvent(
                link = pending.link,
                eventName = "deeplink_consumed",
                incoming = DeeplinkIncoming(
                    rawUri = pending.link.rawUri,
                    source = pending.source,
                    isDeferred = pending.isDeferred,
                    originUrl = pending.originUrl,
                ),
                handlerPath = pending.handler.path,
                consumed = consumed,
            )
        )
    }

    private fun trackIncoming(link: DeeplinkLink, incoming: DeeplinkIncoming) {
        eventRecorder.dispatch(
            buildEvent(
                link = link,
                eventName = "deeplink_incoming",
                incoming = incoming,
            )
        )
    }

    private fun trackUnknown(link: DeeplinkLink, incoming: DeeplinkIncoming) {
        eventRecorder.dispatch(
            buildEvent(
                link = link,
                eventName = "deeplink_unknown",
                incoming = incoming,
            )
        )
    }

    private fun buildEvent(
        link: DeeplinkLink,
        eventName: String,
        incoming: DeeplinkIncoming,
        dedupReason: String? = null,
        handlerPath: String? = null,
        consumed: Boolean? = null,
    ): DeeplinkDebugEvent {
        // Events carry only query keys, never query values, and the URIs pass through the redactor
        // before they are recorded.
        val redactor = DeeplinkUrlRedactor
        return DeeplinkDebugEvent(
            eventName = eventName,
            source = incoming.source,
            scheme = link.scheme,
            path = link.path,
            queryKeys = link.queryParameters.keys.toList(),
            sanitizedUri = redactor.sanitize(link.rawUri),
            isDeferred = incoming.isDeferred,
            sanitizedOriginUrl = redactor.sanitizeOrNull(incoming.originUrl),
            dedupReason = dedupReason,
            handlerPath = handlerPath,
            consumed = consumed,
        )
    }

    private data class PendingDeeplink(
        val link: DeeplinkLink,
        val source: LinkSource,
        val isDeferred: Boolean,
        val originUrl: String?,
        val handler: Route,
    )
}
