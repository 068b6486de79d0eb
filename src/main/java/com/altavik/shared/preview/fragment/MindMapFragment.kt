/*
 * Loads a resource's primary file as text and renders it in a web container through a bundled
 * markmap HTML asset, reporting ready or failed once per view. onViewCreated checks the URL, binds
 * the container to the view lifecycle, starts the state observer and then fetches the bytes in a
 * coroutine. Both coroutines capture viewCreatedAt and drop their work when isGenerationCurrent
 * reports a rebuilt view. The binding exists only between onCreateView and onDestroyView, so code
 * that runs late reads it through the nullable field.
 */
package com.altavik.shared.preview.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.preview2.WebFallbackBinding
import com.cybetor.core.models.resource.ResourceInfo
import com.altavik.core.web.RendererState
import com.altavik.core.web.WebContent
import dagger.hilt.android.AndroidEntryPoint
import app.fetch.AuthAwareContentFetcher
import javax.inject.Inject
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import app.landemex.LogRegistry
import app.resource.primaryFileUrl

@AndroidEntryPoint
class MindMapFragment : Hilt_MindMapFragment() {
    companion object {
        /**
         * Resource and token travel in the fragment's arguments bundle, which the framework
         * restores when it recreates the fragment.
         */
        fun newInstance(resource: ResourceInfo, renderToken: String): MindMapFragment =
            MindMapFragment().apply {
                arguments = newArguments(resource, renderToken = renderToken)
            }
    }

    /**
     * Set in onCreateView and cleared in onDestroyView; null whenever no view exists.
     */
    private var binding: WebFallbackBinding? = null
    /**
     * Throws outside the view's lifetime, so the coroutines below use binding?. instead.
     */
    val requireBinding get() = binding!!

    @Inject
    lateinit var fetcher: AuthAwareContentFetcher

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = WebFallbackBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        val url = resourceInfo.primaryFileUrl()
        // With no URL there is nothing to fetch, so failure is reported before the observer or the
        // fetch coroutine is started.
        if (url.isEmpty()) {
            showFailure()
            return
        }
        requireBinding.webContainer.bindLifecycle(viewLifecycleOwner)
        observeWebState()
        // Generation snapshot taken before suspending; it is compared after the fetch returns.
        val startEpoch = viewCreatedAt
        viewLifecycleOwner.lifecycleScope.launch {
            // Passes the URL and a 5 * 1024 * 1024 byte value; a null result is treated as failure
            // below.
            val bytes = fetcher.fetch(url, 5 * 1024 * 1024L)
            // Throws CancellationException if the view scope was cancelled during the fetch, so
            // nothing below runs for a destroyed view.
            coroutineContext.ensureActive()
            // 视图已重建时丢弃本次结果
            if (!isGenerationCurrent(startEpoch)) return@launch
            if (bytes == null) {
                // Warns only when logging is enabled or forced and at least one logger is
                // registered.
                if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                    val message = "mindmap fetch failed url=$url"
                    for (logger in LogRegistry.loggers) {
                        logger.w("MindMapFragment", message, null)
                    }
                }
                showFailure()
                return@launch
            }
            // The whole file is decoded as UTF-8 and handed to the asset page as its content query
            // parameter.
            val content = bytes.toString(Charsets.UTF_8)
            // A null binding skips the load instead of throwing.
            binding?.webContainer?.loadContent(
                WebContent.Asset(
                    path = "markmap/index.html",
                    queryParams = mapOf("content" to content),
                ),
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Turns the container's renderer state into a single ready or failed report for the current
     * view.
     */
    private fun observeWebState() {
        val startEpoch = viewCreatedAt
        val forWebContainer = requireBinding.webContainer
        viewLifecycleOwner.lifecycleScope.launch {
            // 每个视图只上报一次就绪或失败
            var haveReported = false
            // The collect block restarts each time the view returns to STARTED; haveReported is
            // declared outside it, so a restart cannot report a second time.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                forWebContainer.state.collect {
                    if (!isGenerationCurrent(startEpoch)) return@collect
                    // Drops emissions from a container that the current binding no longer holds.
                    if (binding?.webContainer !== forWebContainer) return@collect
                    if (haveReported) return@collect
                    when (it) {
                        RendererState.Ready -> {
                            haveReported = true
                            sendContentReady("web_state_ready")
                        }
                        is RendererState.Error,
                        is RendererState.Offline,
                        RendererState.RendererGone,
                            -> {
                            haveReported = true
                            sendContentFailed("web_state_failed")
                        }
                        // Loading is transient, so nothing is reported and collection continues.
                        RendererState.Loading
                        -> Unit
                    }
                }
            }
        }
    }

    /**
     * Makes the title text visible and reports failure; with no view, only the report goes out.
     */
    private fun showFailure() {
        binding?.titleText?.visibility = View.VISIBLE
        sendContentFailed("mindmap_failed")
    }
}
