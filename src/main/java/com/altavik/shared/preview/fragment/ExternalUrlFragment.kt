/*
 * Loads an external URL into a web container and tells the base fragment once whether the content
 * is ready or has failed. When a bridge is needed and the resource is HTML-previewable, it injects
 * a preview script on each finished page, logs the result and then runs a viewport probe. Two
 * paths can report the outcome: the page-finish callback and a collector of renderer states. They
 * share an `injected` flag, so whichever path reports first wins. Every callback first checks the
 * captured view generation and the container's identity, so callbacks from an old view are
 * ignored.
 */
package com.altavik.shared.preview.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import artifact.preview3.HtmlPreviewChecker
import artifact.preview3.PreviewScriptBuilder
import com.cybetor.core.models.resource.ResourceInfo
import com.altavik.core.web.RendererState
import com.altavik.core.web.SkyWebContainer
import com.altavik.core.web.WebPresetConfigurer
import com.altavik.core.web.WebContent
import app.preview2.WebContainerBinding
import app.landemex.LogRegistry
import app.storage2.JsonEventStore
import app.knowledge4.PreviewType
import kotlinx.coroutines.launch
import org.json.JSONObject
import app.resource.primaryFileUrl
import app.preview3.sanitizeAndTruncate

/**
 * 外部 URL 预览页。需要 artifact 桥接且可作为 HTML 预览时注入脚本，否则直接打开原始页面。
 */
class ExternalUrlFragment: BasePreviewFragment() {

    companion object {
        /**
         * The defaults give an interactive preview of type KNOWLEDGE with no render token, so
         * neither the bridge nor the script is used unless the resource is HTML-previewable.
         */
        fun newInstance(resource: ResourceInfo, interactionDisabled: Boolean = false, renderToken: String = "", previewType: PreviewType = PreviewType.KNOWLEDGE): ExternalUrlFragment {
            return ExternalUrlFragment().apply { arguments = newArguments(resource, interactionDisabled, renderToken, previewType) }
        }
    }

    /**
     * This is non-null only between onCreateView and onDestroyView; outside that window
     * requireBinding throws IllegalStateException.
     */
    private var binding: WebContainerBinding? = null
    private val requireBinding: WebContainerBinding get() = checkNotNull(binding)

    /** 资源能否作为 HTML 预览。 */
    private val isPreviewSupported: Boolean
        get() = HtmlPreviewChecker.isHtmlPreviewable(resourceInfo)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = WebContainerBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        // The callbacks are cleared before the binding is dropped, so later page or JS events no
        // longer call into this fragment.
        binding?.webContainer?.let {
            it.onPageFinished = null
            // 清空 JS bridge 回调。
            it.jsActionHandler = null
        }
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // An empty resource URL falls back to the primary file URL. If both are empty, the
        // fragment reports "empty_url" and skips all web setup.
        val url = resourceInfo.url.ifEmpty { resourceInfo.primaryFileUrl() }
        if (url.isEmpty()) {
            sendContentFailed("empty_url")
            return
        }
        // The generation is captured once per view. isInjectionTarget compares it with the current
        // one, so late callbacks from an earlier view return early.
        val generation = viewCreatedAt
        val container = requireBinding.webContainer
        container.bindLifecycle(viewLifecycleOwner)
        // The ARTIFACT preset is applied even without a render token, as long as the type is
        // ARTIFACT or the resource is previewable.
        if (previewType == PreviewType.ARTIFACT || isPreviewSupported) {
            container.setPreset(WebPresetConfigurer.WebPreset.ARTIFACT)
        }

        // JS bridge 只为 sourceClick 事件记录诊断信息。
        if (needsArtifactBridge() || isPreviewSupported) {
            container.jsActionHandler = object : JsonEventStore {
                override fun getKeys(): Set<String> = setOf("sourceClick")

                override fun put(action: String, params: JSONObject) {
                    if (!isInjectionTarget(generation, container)) return
                    if ((LogRegistry.isEnabled() || LogRegistry.debugEnabled) && LogRegistry.loggers().isNotEmpty()) {
                        val message = "artifactExternalJsAction action=$action fileType=${resourceInfo.fileType} " +
                            "businessType=${resourceInfo.businessType} sourceId=${params.optString("id")} " +
                            "sourceUrlHost=${params.optString("url").substringAfter("://", "").substringBefore("/")}"
                        for (logger in LogRegistry.loggers()) {
                            logger.d("artifact.detail.diag", message, null)
                        }
                    }
                }
            }
        }

        // This flag is shared by the page-finish callback and the state collector, so only one
        // ready or failed report is ever sent.
        var injected = false
        container.onPageFinished = onPageFinished@{ finishedUrl ->
            if (!isInjectionTarget(generation, container)) return@onPageFinished
            // The script is evaluated again on every finished page, but the ready report is sent
            // only on the first.
            if (shouldInjectScript()) {
                container.evaluateScript(PreviewScriptBuilder.buildInjectScript()) { result ->
                    logInjectResult(generation, container, finishedUrl, result.orEmpty())
                }
                if (!injected) {
                    injected = true
                    sendContentReady("artifact_external_injected")
                }
            }
        }

        container.loadContent(WebContent.Url(url))

        val states = container.state
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection restarts each time the view returns to STARTED, and the injected check
            // stops it from reporting twice.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                states.collect { state ->
                    if (!isInjectionTarget(generation, container) || injected) return@collect
                    when (state) {
                        RendererState.Ready -> {
                            // When injection is expected, Ready is ignored so that the page-finish
                            // path can report. For example, an ARTIFACT resource that is not
                            // previewable reports "web_state_ready" from here.
                            if (!shouldInjectScript()) {
                                injected = true
                                sendContentReady("web_state_ready")
                            }
                        }
                        is RendererState.Error, is RendererState.Offline, RendererState.RendererGone -> {
                            injected = true
                            sendContentFailed("web_state_failed")
                        }
                        RendererState.Loading -> Unit
                    }
                }
            }
        }
        // The content view is shown only when interaction is disabled.
        requireBinding.contentView.visibility = if (isInteractionDisabled) View.VISIBLE else View.GONE
    }

    // 只记录仍属于当前视图的容器返回的结果。
    private fun logViewportResult(container: SkyWebContainer, result: String) {
        // Only the container's identity is checked here, not the generation.
        if (binding?.webContainer !== container) return
        if ((LogRegistry.isEnabled() || LogRegistry.debugEnabled) && LogRegistry.loggers().isNotEmpty()) {
            val message = "artifactExternalViewportDiag result=${result.sanitizeAndTruncate(1200)}"
            for (logger in LogRegistry.loggers()) {
                logger.d("artifact.detail.diag", message, null)
            }
        }
    }

    /**
     * The bridge is needed for the ARTIFACT type or any non-blank token. For example, KNOWLEDGE
     * with the token "abc" gives true.
     */
    private fun needsArtifactBridge(): Boolean =
        previewType == PreviewType.ARTIFACT || renderToken.isNotBlank()

    private fun shouldInjectScript(): Boolean = needsArtifactBridge() && isPreviewSupported

    private fun isInjectionTarget(generation: Long, container: SkyWebContainer): Boolean =
        isGenerationCurrent(generation) && binding?.webContainer === container

    private fun logInjectResult(generation: Long, container: SkyWebContainer, url: String, result: String) {
        // The viewport probe runs after every injection result for the current view, even when
        // logging is off.
        if (!isInjectionTarget(generation, container)) return
        if ((LogRegistry.isEnabled() || LogRegistry.debugEnabled) && LogRegistry.loggers().isNotEmpty()) {
            val message = "artifactExternalInjectResult fileType=${resourceInfo.fileType} businessType=${resourceInfo.businessType} " +
                "urlHost=${url.substringAfter("://", "").substringBefore("/")} result=${result.sanitizeAndTruncate(240)}"
            for (logger in LogRegistry.loggers()) {
                logger.d("artifact.detail.diag", message, null)
            }
        }
        runViewportDiagnostics("external_artifact_injected")
    }

    private fun runViewportDiagnostics(source: String) {
        // The probe targets whatever container is bound now, and its result is logged only if that
        // container is still bound when it returns.
        binding?.webContainer?.let { container ->
            container.evaluateScript(PreviewScriptBuilder.buildProbeScript(source)) { result ->
                logViewportResult(container, result.orEmpty())
            }
        }
    }
}
