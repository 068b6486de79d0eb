/*
 * Reacts to renderer state changes for one preview request. A Ready state becomes either a delayed
 * stabilize step or an immediate ready check, and any failure state becomes a content-failed
 * report. The failed and deferredScheduled holders are Ref.BooleanRef objects, so writes made here
 * are seen by the code that created them and by the calls that receive failed. Emissions are
 * dropped if the request or container is no longer the active source, or if they arrive after a
 * failure.
 */
package com.altavik.shared.preview.fragment

import com.altavik.core.web.RendererState
import com.altavik.core.web.SkyWebContainer
import app.landemex.LogRegistry
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

class ReadyStateCollector(
    private val failed: Ref.BooleanRef,
    private val fragment: WebsitePreviewFragment,
    private val deferredScheduled: Ref.BooleanRef,
    private val requestId: Long,
    private val container: SkyWebContainer,
) : FlowCollector<RendererState> {
    override suspend fun emit(value: RendererState) {
        if (!fragment.isActiveSourceContainer(
                requestId = requestId,
                container = container,
            )
        ) {
            return
        }
        // Once a failure state has been handled, failed stays true, so a later Ready is ignored;
        // for example, Error followed by Ready gives one content-failed report and no ready
        // handling.
        if (failed.element) {
            return
        }
        when (value) {
            RendererState.Ready -> {
                // The message is only built when logging is on and at least one logger is
                // registered, and then it is sent to every registered logger.
                val logEnabled = LogRegistry.isEnabled || LogRegistry.verbose
                if (logEnabled && LogRegistry.loggers.isNotEmpty()) {
                    val message =
                        "websitePreviewReady fileType=${fragment.resourceInfo.fileType} businessType=${fragment.resourceInfo.businessType} previewType=${fragment.previewType}"
                    for (logger in LogRegistry.loggers) {
                        DiagLoggerRefA(logger = logger).invoke(
                            tag = "artifact.detail.diag",
                            msg = message,
                            tr = null,
                        )
                    }
                }
                // Pages with artifact assets wait for a delayed stabilize instead of forwarding
                // readiness at once; all other pages go straight to forwardReadyCheck.
                if (fragment.hasArtifactAssetsStatic()) {
                    fragment.logStickyStateStatic(mode = "web_state_ready")
                    fragment.logViewportStateStatic(mode = "web_state_ready_deferred")
                    // Schedule the ready fallback only once per load.
                    if (!deferredScheduled.element) {
                        // Setting the flag before scheduling means a second Ready still re-logs
                        // the sticky and viewport states but schedules nothing; for example,
                        // Ready, Loading, Ready gives a single 3000 ms stabilize.
                        deferredScheduled.element = true
                        if ((LogRegistry.isEnabled || LogRegistry.verbose) && LogRegistry.loggers.isNotEmpty()) {
                            val message =
                                "websitePreviewReadyDeferredForArtifact fileType=${fragment.resourceInfo.fileType} businessType=${fragment.resourceInfo.businessType} previewType=${fragment.previewType}"
                            for (logger in LogRegistry.loggers) {
                                DiagLoggerRefB(logger = logger).invoke(
                                    tag = "artifact.detail.diag",
                                    msg = message,
                                    tr = null,
                                )
                            }
                        }
                        WebsitePreviewFragment.scheduleWebReadyStabilize(
                            failed = failed,
                            container = container,
                            fragment = fragment,
                            requestId = requestId,
                            reason = "artifact_web_ready_fallback",
                            delayMs = 3000L,
                        )
                    }
                } else {
                    WebsitePreviewFragment.forwardReadyCheck(
                        failed = failed,
                        fragment = fragment,
                        requestId = requestId,
                        container = container,
                        reason = "web_state_ready",
                    )
                }
            }
            is RendererState.Error,
            is RendererState.Offline,
            RendererState.RendererGone,
                -> {
                // Setting failed first makes every later emission to this collector return early.
                failed.element = true
                fragment.hideLoadingStatic()
                fragment.sendContentFailed("web_state_failed")
            }
            // Loading changes nothing here; the collector keeps waiting for Ready or a failure
            // state.
            RendererState.Loading -> Unit
        }
    }
}
