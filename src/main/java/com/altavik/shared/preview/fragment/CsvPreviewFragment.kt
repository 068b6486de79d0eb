/*
 * Loads one CSV resource into a scrolling cell grid and reports one outcome to the host: ready,
 * empty or failed. onCreateView inflates the binding, then onViewCreated attaches the long-lived
 * adapter and launches a coroutine on the view lifecycle. That coroutine fetches the bytes,
 * decodes them as UTF-8 and parses them on the Default dispatcher. After each suspension it checks
 * for cancellation and compares the captured viewCreatedAt with isGenerationCurrent. Any result
 * from a torn-down or replaced view is therefore dropped. Log lambdas are evaluated only when
 * logging is enabled and at least one logger is registered.
 */
package com.altavik.shared.preview.fragment

import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.cybetor.core.models.resource.ResourceInfo
import dagger.hilt.android.AndroidEntryPoint
import app.preview2.ListPreviewBinding
import app.fetch.AuthAwareContentFetcher
import app.grid.CellGridAdapter
import app.grid.CsvParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.landemex.LogRegistry
import app.resource.primaryFileUrl
import java.util.Locale
import javax.inject.Inject

/**
 * Fragment that fetches a CSV file, parses it into rows off the main thread
 * and binds them to a cell-grid adapter.
 */
@AndroidEntryPoint
class CsvPreviewFragment : Hilt_CsvPreviewFragment() {
    @Inject
    lateinit var fetcher: AuthAwareContentFetcher

    /**
     * The adapter belongs to the fragment, not the view, so it survives view recreation and keeps
     * its rows.
     */
    private val adapter = CellGridAdapter()
    /**
     * Non-null only between onCreateView and onDestroyView; code that can run later must
     * null-check it rather than call requireBinding.
     */
    private var binding: ListPreviewBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = ListPreviewBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching the adapter drops its link to the old RecyclerView, so the destroyed view
        // hierarchy is not held by the fragment-scoped adapter.
        binding?.listView?.adapter = null
        binding = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        val ui = requireBinding()
        ui.listView.layoutManager = LinearLayoutManager(requireContext())
        ui.listView.adapter = adapter

        val resourceInfo = resourceInfo
        val url = resourceInfo.primaryFileUrl()
        val reportedType = normalizeFileType(resourceInfo.fileType)
        val fileNameType = resourceInfo.fileNameType()
        // typeNameMismatch is true only when both types are known and differ, e.g. reported "csv"
        // against a file name ending ".txt".
        logDebug {
            "event=csv_preview_start reportedFileType=$reportedType fileNameType=$fileNameType typeNameMismatch=" +
                (reportedType != "blank" && fileNameType != "blank" && reportedType != fileNameType) +
                " resourceId=${describeResourceId(resourceInfo.id)} url=${describeUrl(url)}"
        }

        if (url.isEmpty()) {
            reportFailed("reason=url_missing")
            return
        }

        // This scope is cancelled in onDestroyView, which stops the fetch and parse along with the
        // view.
        val lifecycleScope = viewLifecycleOwner.lifecycleScope
        // Captured before launching, so the checks after each suspension can tell whether a newer
        // view has replaced this one.
        val creationAtMs = viewCreatedAt
        lifecycleScope.launch {
            val fetchStartMs = SystemClock.elapsedRealtime()
            val bytes = fetcher.fetch(url)
            currentCoroutineContext().ensureActive()
            if (!isGenerationCurrent(creationAtMs)) return@launch
            val fetchMs = SystemClock.elapsedRealtime() - fetchStartMs
            if (bytes == null) {
                reportFailed("reason=fetch_null fetchMs=$fetchMs url=${describeUrl(url)}")
                return@launch
            }
            logDebug {
                "event=csv_preview_fetch_complete bytes=${bytes.size} fetchMs=$fetchMs url=${describeUrl(url)}"
            }

            val parseStartMs = SystemClock.elapsedRealtime()
            val parsed = withContext(Dispatchers.Default) {
                // Bytes that are not valid UTF-8 decode to replacement characters rather than
                // throwing.
                CsvParser.parse(bytes.toString(Charsets.UTF_8))
            }
            val parseMs = SystemClock.elapsedRealtime() - parseStartMs
            currentCoroutineContext().ensureActive()
            if (!isGenerationCurrent(creationAtMs)) return@launch
            // Widest row drives the logged column count; an empty result gives 0.
            val maxColumnCount = parsed.maxOfOrNull { it.size } ?: 0
            logDebug {
                "event=csv_preview_parse_complete bytes=${bytes.size} rowCount=${parsed.size}" +
                    " maxColumnCount=$maxColumnCount parseMs=$parseMs"
            }
            if (parsed.isEmpty()) {
                reportEmpty("reason=rows_empty bytes=${bytes.size} parseMs=$parseMs")
                return@launch
            }
            // The view may be gone even when the generation still matches, so rows are bound only
            // while a binding exists.
            if (binding == null) return@launch
            adapter.submitRows(parsed)
            reportReady("rowCount=${parsed.size} maxColumnCount=$maxColumnCount")
        }
    }

    private fun reportReady(detail: String) {
        logDebug { "event=csv_preview_result result=ready $detail" }
        sendContentReady("csv_bound")
    }

    private fun reportEmpty(reason: String) {
        logWarn { "event=csv_preview_result result=empty $reason" }
        binding?.headerView?.visibility = View.VISIBLE
        sendContentReady("csv_empty")
    }

    private fun reportFailed(reason: String) {
        logWarn { "event=csv_preview_result result=failed $reason" }
        binding?.subtitleView?.visibility = View.VISIBLE
        sendContentFailed("csv_failed")
    }

    /**
     * Inline, so the message lambda costs nothing and is never built while logging is disabled or
     * no logger is registered.
     */
    private inline fun logDebug(message: () -> String) {
        val registry = LogRegistry
        if ((registry.isEnabled() || LogRegistry.forceEnabled) && registry.loggers().isNotEmpty()) {
            val text = message()
            for (logger in registry.loggers()) {
                logger.d("CsvPreviewFragment", text, null)
            }
        }
    }

    private inline fun logWarn(message: () -> String) {
        val registry = LogRegistry
        if ((registry.isEnabled() || LogRegistry.forceEnabled) && registry.loggers().isNotEmpty()) {
            val text = message()
            for (logger in registry.loggers()) {
                logger.w("CsvPreviewFragment", text, null)
            }
        }
    }

    private fun describeResourceId(resourceId: String): String {
        if (resourceId.isBlank()) return "blank"
        // hashCode is printed as unsigned hex, so a hash of -1 logs as "ffffffff" and no raw
        // identifier reaches the log.
        return "present(len=${resourceId.length},hash=${resourceId.hashCode().toUInt().toString(16)})"
    }

    // Summarises a URL for logs by length, hash and extension only.
    private fun describeUrl(url: String): String {
        val trimmed = url.trim()
        if (trimmed.isBlank()) return "blank"
        val ext = trimmed
            .substringBefore('?')
            .substringBefore('#')
            .substringAfterLast('/', "")
            .substringAfterLast('.', "")
        val shownExt = if (ext.isBlank()) "none" else ext
        return "present(len=${trimmed.length},hash=${trimmed.hashCode().toUInt().toString(16)},ext=$shownExt)"
    }

    private fun normalizeFileType(fileType: String?): String =
        fileType?.trim()?.lowercase(Locale.US)?.removePrefix(".")?.ifBlank { null } ?: "blank"

    private fun ResourceInfo.fileNameType(): String {
        val name = fileName
            .trim()
            .substringBefore('?')
            .substringBefore('#')
            .substringAfterLast('/')
        // A trailing dot, as in "report.", yields an empty extension, which normalizeFileType also
        // maps to "blank".
        if (!name.contains('.')) return "blank"
        return normalizeFileType(name.substringAfterLast('.'))
    }

    /**
     * Throws IllegalStateException outside the onCreateView–onDestroyView window.
     */
    private fun requireBinding(): ListPreviewBinding = checkNotNull(binding)

    companion object {
        fun newInstance(resource: ResourceInfo, renderToken: String): CsvPreviewFragment =
            CsvPreviewFragment().apply {
                arguments = BasePreviewFragment.newArguments(resource, renderToken = renderToken)
            }
    }
}
