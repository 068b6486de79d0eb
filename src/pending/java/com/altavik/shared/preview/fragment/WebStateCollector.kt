/*
 * Drives doc HTML injection from renderer state for one request and container. Ready marks the
 * container ready and injects; a failure state reports content failure unless a render result was
 * already sent. Each accepted state is first logged to all registered loggers together with the
 * fragment's current flags.
 */
package com.altavik.shared.preview.fragment

import com.altavik.core.web.RendererState
import com.altavik.core.web.SkyWebContainer
import app.landemex.LogRegistry
import kotlinx.coroutines.flow.FlowCollector
import util.hashString

class WebStateCollector(
    private val fragment: WebsitePreviewFragment,
    private val requestId: Long,
    private val container: SkyWebContainer,
) : FlowCollector<RendererState> {
    override suspend fun emit(value: RendererState) {
        // A stale request id or container is skipped before logging, so such states leave no log
        // entry.
        if (!fragment.isActiveForJs(
                requestId = requestId,
                container = container,
            )
        ) {
            return
        }
        val logEnabled = LogRegistry.isEnabled || LogRegistry.verbose
        if (logEnabled && LogRegistry.loggers.isNotEmpty()) {
            // Converting to unsigned gives hex with no sign, so a hash of -1 prints as ffffffff; a
            // null hash prints as an empty string.
            val hashHex = fragment.lastHtmlHash?.let { hash ->
                hash.toUInt().toString(16)
            }
            val message =
                "event=artifact_doc_html_web_state state=${value.javaClass.simpleName} containerReady=${fragment.isContainerReady} lastHash=${hashHex.orEmpty()} renderResultSent=${fragment.isRenderResultSent} renderTokenHash=${hashString(fragment.renderToken)}"
            for (logger in LogRegistry.loggers) {
                DiagLoggerRef(logger = logger).invoke("artifact.detail.diag", message, null)
            }
        }
        when (value) {
            RendererState.Ready -> {
                // The flag is set before injecting, so it is already true when injectDocHtmlStatic
                // runs.
                fragment.isContainerReady = true
                fragment.injectDocHtmlStatic(mode = "web_state_ready")
            }
            is RendererState.Error,
            is RendererState.Offline,
            RendererState.RendererGone,
                -> {
                // This guard keeps a failure that arrives after a render result was sent from
                // replacing that result; isContentReady is set before the failure report.
                if (!fragment.isRenderResultSent) {
                    fragment.isContentReady = true
                    fragment.sendContentFailed("doc_container_web_failed")
                }
            }
            RendererState.Loading -> Unit
        }
    }
}
