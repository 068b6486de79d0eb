/*
 * Previews a Mermaid resource in a web container. After the view is created it fetches a short
 * prefix of the resource's primary file URL and classifies it. Full HTML or SVG is handed off as
 * an external URL; anything else is downloaded whole and loaded into a bundled mermaid/index.html
 * page. A second coroutine watches the container's renderer state and reports ready or failed at
 * most once. Both coroutines capture viewCreatedAt as a token and drop their work once
 * isGenerationCurrent rejects it.
 */
package com.altavik.shared.preview.fragment

import previewbus.Analytics
import previewbus.PreviewAction
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import artifact.ArtifactDetector
import artifact.ArtifactFamily
import app.landemex.LogRegistry
import com.cybetor.core.models.resource.ResourceInfo
import com.altavik.core.web.RendererState
import com.altavik.core.web.WebContent
import dagger.hilt.android.AndroidEntryPoint
import app.preview2.WebPageBinding
import app.fetch.AuthAwareContentFetcher
import javax.inject.Inject
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import app.resource.primaryFileUrl

/**
 * Mermaid 预览 Fragment
 */
@AndroidEntryPoint
class MermaidFragment : Hilt_MermaidFragment() {

    /**
     * Hilt injects this; a null result from fetch is treated as failure.
     */
    @Inject lateinit var fetcher: AuthAwareContentFetcher

    @Inject lateinit var detector: ArtifactDetector

    /**
     * Set only between onCreateView and onDestroyView, so coroutines re-read it instead of keeping
     * a copy.
     */
    private var binding: WebPageBinding? = null

    companion object {
        private const val TAG = "MermaidFragment"

        fun create(
            resource: ResourceInfo,
            renderToken: String,
        ): MermaidFragment = MermaidFragment().apply {
            // The resource and render token travel in the fragment arguments so they survive
            // recreation.
            arguments = newArguments(resource, renderToken = renderToken)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = WebPageBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // An empty URL fails straight away, before any web state observation starts.
        val url = resourceInfo.primaryFileUrl()
        if (url.isEmpty()) {
            showFailure()
            return
        }

        val webContainer = requireBinding().webContainer
        webContainer.bindLifecycle(viewLifecycleOwner)
        // Observation starts before any content is loaded, so state changes caused by loadContent
        // are seen.
        observeWebState()
        // Snapshot of the view generation, compared after each suspending fetch.
        val token = viewCreatedAt
        viewLifecycleOwner.lifecycleScope.launch {
            // Only the first bytes are fetched to decide how the content should be shown
            val prefix = fetcher.fetch(url, 4096L)
            // Throws if the view lifecycle scope was cancelled during the fetch; the token check
            // below also drops results that belong to an older view.
            currentCoroutineContext().ensureActive()
            if (!isGenerationCurrent(token)) return@launch
            if (prefix == null) {
                if ((LogRegistry.isEnabled() || LogRegistry.forceLogging) && LogRegistry.loggers.isNotEmpty()) {
                    val message = "mermaid prefix fetch failed url=$url"
                    for (logger in LogRegistry.loggers) {
                        logger.w(TAG, message, null)
                    }
                }
                showFailure()
                return@launch
            }
            // A 4096-byte cut can split a multi-byte character; the decoder replaces it, which is
            // enough for detection.
            val family = detector.detect(String(prefix, Charsets.UTF_8))
            when (family) {
                // Nothing is loaded into the container here, so this path itself reports ready and
                // asks for the URL to be opened externally.
                ArtifactFamily.FULL_HTML, ArtifactFamily.SVG -> {
                    if ((LogRegistry.isEnabled() || LogRegistry.forceLogging) && LogRegistry.loggers.isNotEmpty()) {
                        val message = "mermaid detect=FULL_HTML/SVG,switch external url=$url"
                        for (logger in LogRegistry.loggers) {
                            logger.d(TAG, message, null)
                        }
                    }
                    sendContentReady("switch_external_url")
                    Analytics.send(PreviewAction.OpenUrl(url))
                    return@launch
                }
                // Both cases fall through to the full download.
                ArtifactFamily.MERMAID, ArtifactFamily.UNKNOWN -> Unit
            }

            // The cap of 5242880 bytes equals 5 × 1024 × 1024.
            val bytes = fetcher.fetch(url, 5242880L)
            currentCoroutineContext().ensureActive()
            if (!isGenerationCurrent(token)) return@launch
            if (bytes == null) {
                if ((LogRegistry.isEnabled() || LogRegistry.forceLogging) && LogRegistry.loggers.isNotEmpty()) {
                    val message = "mermaid full fetch failed url=$url"
                    for (logger in LogRegistry.loggers) {
                        logger.w(TAG, message, null)
                    }
                }
                showFailure()
                return@launch
            }
            val mermaidContent = String(bytes, Charsets.UTF_8)
            // The view may have been destroyed during the fetch; in that case it stops without
            // reporting.
            val currentBinding = binding ?: return@launch
            // The whole diagram text is passed to the page as the content query parameter.
            currentBinding.webContainer.loadContent(
                WebContent.Asset(
                    path = "mermaid/index.html",
                    queryParams = mapOf("content" to mermaidContent),
                ),
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun showFailure() {
        // With no binding, only the failure report is sent.
        binding?.titleText?.visibility = View.VISIBLE
        sendContentFailed("mermaid_failed")
    }

    private fun observeWebState() {
        val token = viewCreatedAt
        val webContainer = requireBinding().webContainer
        viewLifecycleOwner.lifecycleScope.launch {
            // Declared outside repeatOnLifecycle so the flag survives stop/start restarts. Ready
            // or failure is therefore sent once per view.
            var completed = false
            // Collection runs only while STARTED and restarts from the current state on each
            // start.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                webContainer.state.collect { state ->
                    if (!isGenerationCurrent(token)) return@collect
                    // Identity check that ignores emissions once this container no longer belongs
                    // to the current binding.
                    if (binding?.webContainer !== webContainer) return@collect
                    if (completed) return@collect

                    when (state) {
                        RendererState.Ready -> {
                            completed = true
                            sendContentReady("web_state_ready")
                        }
                        is RendererState.Error,
                        is RendererState.Offline,
                        RendererState.RendererGone,
                        -> {
                            completed = true
                            sendContentFailed("web_state_failed")
                        }
                        RendererState.Loading -> Unit
                    }
                }
            }
        }
    }

    /**
     * Throws NullPointerException if called outside the view's lifetime.
     */
    fun requireBinding(): WebPageBinding = binding!!
}
