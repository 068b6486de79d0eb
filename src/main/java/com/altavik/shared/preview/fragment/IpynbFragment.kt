/*
 * Displays a Jupyter notebook file as a scrolling list of cells. onViewCreated downloads the file
 * bytes with the injected fetcher inside a coroutine scoped to the view's lifecycle. It decodes
 * them as UTF-8, parses and maps the cells on the IO dispatcher, then binds them to the list
 * adapter and reports content ready. After each suspension it checks for cancellation and for a
 * newer view generation, so stale results are dropped. Every failure path goes through
 * showFailedState, which shows a message and, when possible, a download button.
 */
package com.altavik.shared.preview.fragment

import previewbus.Analytics
import previewbus.PreviewAction
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.cybetor.core.models.resource.ResourceInfo
import dagger.hilt.android.AndroidEntryPoint
import app.preview2.ListBinding
import app.fetch.AuthAwareContentFetcher
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.landemex.LogRegistry
import app.notebook.CellMapper
import app.notebook.IpynbCellAdapter
import app.notebook.IpynbParser
import app.resource.primaryFileUrl

@AndroidEntryPoint
public class IpynbFragment : Hilt_IpynbFragment() {
    public companion object {

        public fun newInstance(resource: ResourceInfo, renderToken: String): IpynbFragment =
            IpynbFragment().apply {
                arguments = newArguments(
                    resource = resource,
                    renderToken = renderToken,
                )
            }
    }

    /**
     * Hilt fills this field when the fragment attaches, so it must not be read earlier.
     */
    @Inject
    internal lateinit var fetcher: AuthAwareContentFetcher

    private var binding: ListBinding? = null
    private val requireBinding: ListBinding
        get() = checkNotNull(binding)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = ListBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter is detached before the binding is dropped.
        binding?.listView?.adapter = null
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout manager is set first because RecyclerView lays out no items without one.
        requireBinding.listView.layoutManager = LinearLayoutManager(requireContext())

        val url = resourceInfo.primaryFileUrl()
        // With no file URL, no coroutine is launched and the failed state is shown at once.
        if (url.isEmpty()) {
            showFailedState()
            return
        }

        val createdAt = viewCreatedAt
        // viewLifecycleOwner's scope is cancelled when the view is destroyed, which ends the fetch
        // with the view.
        viewLifecycleOwner.lifecycleScope.launch {
            val bytes = fetcher.fetch(url)
            // ensureActive throws if the scope was cancelled during the fetch, and the generation
            // check drops results meant for an older view.
            ensureActive()
            if (!isGenerationCurrent(createdAt)) return@launch

            if (bytes == null) {
                logWarning { "ipynb fetch failed url=$url" }
                showFailedState()
                return@launch
            }

            // Decoding and parsing run off the main thread, and any Throwable they raise becomes
            // null, which leads to the same failed path as an empty result.
            val cells = withContext(Dispatchers.IO) {
                try {
                    val raw = String(bytes, Charsets.UTF_8)
                    CellMapper.toViewItems(IpynbParser.parseCells(raw))
                } catch (e: Throwable) {
                    logWarning(e) { "ipynb parse failed url=$url" }
                    null
                }
            }
            ensureActive()
            if (!isGenerationCurrent(createdAt)) return@launch

            // Both a parse error (null) and a notebook with zero cells end in the failed state.
            if (cells.isNullOrEmpty()) {
                showFailedState()
                return@launch
            }

            logWarning { "ipynb markdown image click handler skipped (Phase 7+)" }
            // The binding is read again because the view may have been torn down while parsing.
            val currentBinding = binding ?: return@launch
            currentBinding.listView.adapter = IpynbCellAdapter(cells)
            sendContentReady("ipynb_bound")
        }
    }

    private fun showFailedState() {
        // Without a binding this returns before sending the failure event.
        val b = binding ?: return
        b.messageText.visibility = View.VISIBLE
        sendContentFailed("ipynb_failed")

        val fallbackUrl = resourceInfo.primaryFileUrl()
        // The download button appears only when both the file URL and fileId are non-empty. Its
        // file name falls back to name when fileName is empty.
        if (fallbackUrl.isNotEmpty() && resourceInfo.fileId.isNotEmpty()) {
            b.actionButton.visibility = View.VISIBLE
            b.actionButton.setOnClickListener {
                Analytics.send(
                    PreviewAction.Download(
                        url = fallbackUrl,
                        fileName = resourceInfo.fileName.ifEmpty { resourceInfo.name },
                    ),
                )
            }
        } else {
            b.actionButton.visibility = View.GONE
        }
    }

}

private const val TAG = "IpynbFragment"

// Forwards a warning to every registered logger while logging is switched on.
private inline fun logWarning(error: Throwable? = null, message: () -> String) {
    // Same logging gate as the image preview, and the lambda is evaluated at most once per call.
    if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
        val text = message()
        for (logger in LogRegistry.loggers()) {
            logger.w(TAG, text, error)
        }
    }
}
