/*
 * Previews a spreadsheet resource in a web container. On view creation it fetches the file through
 * the injected cache on the view lifecycle scope, then reads and Base64-encodes it off the main
 * thread. It injects that data as script globals into a bundled HTML template and loads the result
 * into the container. A second coroutine watches the container's renderer state and reports the
 * first ready or failed outcome. Both coroutines capture viewCreatedAt and drop their work once
 * isGenerationCurrent rejects it. Each step writes key=value events to every registered sink, but
 * only when logging is enabled or forced and at least one sink exists.
 */
package com.altavik.shared.preview.fragment

import android.os.Bundle
import android.os.SystemClock
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.cybetor.core.models.resource.ResourceInfo
import com.altavik.core.web.RendererState
import com.altavik.core.web.WebContent
import dagger.hilt.android.AndroidEntryPoint
import app.preview2.WebLoadingBinding
import java.io.File
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.landemex.LogRegistry
import app.media2.PreviewMediaCache
import app.knowledge4.PreviewType
import app.resource.primaryFileUrl

private const val TAG = "ExcelPreviewFragment"

@AndroidEntryPoint
class ExcelPreviewFragment : Hilt_ExcelPreviewFragment() {

    companion object {
        /**
         * Stores the resource, interaction flag, render token and preview type in the arguments
         * bundle built by BasePreviewFragment.newArguments, so the fragment can be recreated from
         * its arguments alone.
         */
        fun newInstance(
            resource: ResourceInfo,
            isInteractionDisabled: Boolean,
            renderToken: String,
            previewType: PreviewType
        ): ExcelPreviewFragment = ExcelPreviewFragment().apply {
            arguments = BasePreviewFragment.newArguments(
                resource = resource,
                interactionDisabled = isInteractionDisabled,
                renderToken = renderToken,
                previewType = previewType
            )
        }
    }

    /**
     * Filled by Hilt injection and used only by the fetch coroutine in onViewCreated.
     */
    @Inject lateinit var cache: PreviewMediaCache

    /**
     * Non-null only between onCreateView and onDestroyView, so async code reads this field with
     * safe calls instead of requireBinding, which would throw after the view is gone.
     */
    private var binding: WebLoadingBinding? = null
    private val requireBinding get() = binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = WebLoadingBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The content view is shown only when interaction is disabled; otherwise it stays gone.
        requireBinding.contentView.visibility = if (isInteractionDisabled) View.VISIBLE else View.GONE

        val fileUrl = resourceInfo.primaryFileUrl()
        val reportedFileType = resourceInfo.fileType.normalizeFileType()
        // The mismatch flag is true only when both types are known and differ; for example,
        // fileType "XLSX" becomes "xlsx" and fileName "report.xls" becomes "xls", so the flag is
        // true.
        val fileNameType = resourceInfo.fileName.extensionTypeOf()
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.sinks().isNotEmpty()) {
            val message = "event=excel_preview_start reportedFileType=$reportedFileType fileNameType=$fileNameType " +
                "typeNameMismatch=${reportedFileType != "blank" && fileNameType != "blank" && reportedFileType != fileNameType} " +
                "interactionDisabled=${isInteractionDisabled} resourceId=${resourceInfo.id.describeIdPresence()} " +
                "url=${fileUrl.describeUrlState()}"
            for (sink in LogRegistry.sinks()) {
                sink.d(TAG, message, null)
            }
        }
        // With no URL there is nothing to fetch, so the preview fails before the web container is
        // wired up.
        if (fileUrl.isEmpty()) {
            if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.sinks().isNotEmpty()) {
                for (sink in LogRegistry.sinks()) {
                    sink.w(TAG, "event=excel_preview_cache_complete result=failed reason=url_missing", null)
                }
            }
            showFailedState()
            return
        }

        val webContainer = requireBinding.webContainer
        // Forwards only the Excel-related web console messages to the log sinks.
        webContainer.verboseDebugLogger = { message ->
            if (message.startsWith("event=web_console_message")) {
                // The empty default makes a message with no " message=" part give an empty
                // payload, which then fails the excel_ prefix check.
                val payload = message.substringAfter(" message=", "")
                if (payload.startsWith("event=excel_")) {
                    if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.sinks().isNotEmpty()) {
                        val consoleMessage = "event=excel_preview_console message=$payload"
                        for (sink in LogRegistry.sinks()) {
                            sink.d(TAG, consoleMessage, null)
                        }
                    }
                }
            }
        }
        // The state observer starts before any content is loaded into the container.
        webContainer.bindLifecycle(viewLifecycleOwner)
        observeWebState()

        // Captured once so that results arriving after a newer view generation can be discarded.
        val createdAt = viewCreatedAt
        viewLifecycleOwner.lifecycleScope.launch {
            val fetchStartMs = SystemClock.elapsedRealtime()
            // The size cap is 50 × 1024 × 1024 = 52,428,800 bytes; a null result is handled below
            // as a failed cache load.
            val file = cache.fetchAndCache(
                context = requireContext().applicationContext,
                url = fileUrl,
                subFolder = "preview_excel",
                extension = "xlsx",
                maxBytes = 50L * 1024 * 1024
            )
            // ensureActive throws if the scope was cancelled during the fetch, and the generation
            // check covers the case where a newer view has replaced this one.
            currentCoroutineContext().ensureActive()
            if (!isGenerationCurrent(createdAt)) return@launch
            val fetchMs = SystemClock.elapsedRealtime() - fetchStartMs
            if (file == null) {
                if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.sinks().isNotEmpty()) {
                    val message =
                        "event=excel_preview_cache_complete result=failed reason=cache_load_null fetchMs=$fetchMs url=${fileUrl.describeUrlState()}"
                    for (sink in LogRegistry.sinks()) {
                        sink.w(TAG, message, null)
                    }
                }
                showFailedState()
                return@launch
            }
            val cachedSizeBytes = file.length()
            // Uses the default locale, so 1,572,864 bytes prints as "1.50", or "1,50" in locales
            // that use a comma decimal separator.
            val cachedSizeMb = "%.2f".format(cachedSizeBytes.toDouble() / (1024 * 1024))
            if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.sinks().isNotEmpty()) {
                val cacheFileType = file.extension.ifBlank { "none" }
                val message =
                    "event=excel_preview_cache_complete result=success bytes=$cachedSizeBytes sizeMb=$cachedSizeMb fetchMs=$fetchMs cacheFileType=$cacheFileType"
                for (sink in LogRegistry.sinks()) {
                    sink.d(TAG, message, null)
                }
            }
            // File reading, Base64 encoding and template injection run on the Default dispatcher
            // to keep them off the main thread.
            val html = withContext(Dispatchers.Default) {
                readFileForPreview(file)
            }
            currentCoroutineContext().ensureActive()
            if (!isGenerationCurrent(createdAt)) return@launch
            // An empty string covers a failed file read, a missing or unreadable template asset,
            // and an empty template.
            if (html.isEmpty()) {
                if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.sinks().isNotEmpty()) {
                    for (sink in LogRegistry.sinks()) {
                        sink.w(TAG, "event=excel_preview_html_ready result=failed reason=template_build_failed", null)
                    }
                }
                showFailedState()
                return@launch
            }
            // The view can be destroyed even when the generation is still current, so the binding
            // is re-read rather than assumed.
            val activeBinding = binding ?: return@launch
            activeBinding.loadingView.visibility = View.GONE
            activeBinding.webContainer.loadContent(WebContent.Html(html, null))
        }
    }

    /**
     * Returns "" on any failure. Timing splits into read, encode and inject phases; every phase is
     * measured but only logged on success.
     */
    private fun readFileForPreview(file: File): String {
        val readStartMs = SystemClock.elapsedRealtime()
        val bytes = runCatching { file.readBytes() }
            .onFailure { t ->
                if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.sinks().isNotEmpty()) {
                    val message = "readBytes fail ${file.absolutePath}"
                    for (sink in LogRegistry.sinks()) {
                        sink.w(TAG, message, t)
                    }
                }
            }.getOrNull() ?: return ""
        val readMs = SystemClock.elapsedRealtime() - readStartMs
        val encodeStartMs = SystemClock.elapsedRealtime()
        // NO_WRAP keeps the output on one line so it fits in a single-quoted script literal; the
        // text grows by 4/3, so a 30 MB file becomes about 40 million characters.
        val base64 = Base64.encodeToString(bytes, Base64.NO_WRAP)
        val encodeMs = SystemClock.elapsedRealtime() - encodeStartMs
        val injectStartMs = SystemClock.elapsedRealtime()
        val template = readAssetText("sheetjs/index.html")
        // A fallback name is used when the resource has none.
        val fileName = resourceInfo.fileName.ifEmpty { "excel.xlsx" }
        val html = injectPreviewData(template, base64, fileName)
        val injectMs = SystemClock.elapsedRealtime() - injectStartMs
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.sinks().isNotEmpty()) {
            val message =
                "event=excel_preview_html_ready result=success bytes=${bytes.size} fileNameType=${fileName.extensionTypeOf()} " +
                    "readMs=$readMs encodeMs=$encodeMs injectMs=$injectMs htmlChars=${html.length}"
            for (sink in LogRegistry.sinks()) {
                sink.d(TAG, message, null)
            }
        }
        return html
    }

    private fun observeWebState() {
        val createdAt = viewCreatedAt
        val webContainer = requireBinding.webContainer
        viewLifecycleOwner.lifecycleScope.launch {
            // Only the first ready or failed state is reported.
            var reported = false
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                webContainer.state.collect { state ->
                    if (!isGenerationCurrent(createdAt)) return@collect
                    if (binding?.webContainer !== webContainer) return@collect
                    if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.sinks().isNotEmpty()) {
                        val message = "event=excel_preview_web_state ${state.describeWebState()}"
                        for (sink in LogRegistry.sinks()) {
                            sink.d(TAG, message, null)
                        }
                    }
                    // Later states are still logged above but never reported again.
                    if (reported) return@collect
                    // Loading is the only non-terminal state; Error, Offline and RendererGone are
                    // all treated as failure.
                    when (state) {
                        RendererState.Ready -> {
                            reported = true
                            sendContentReady("web_state_ready")
                        }
                        is RendererState.Error,
                        is RendererState.Offline,
                        RendererState.RendererGone -> {
                            reported = true
                            sendContentFailed("web_state_failed")
                        }
                        RendererState.Loading -> Unit
                    }
                }
            }
        }
    }

    private fun RendererState.describeWebState(): String = when (this) {
        RendererState.Loading -> "state=loading"
        RendererState.Ready -> "state=ready"
        is RendererState.Error -> "state=error errorCode=$errorCode"
        is RendererState.Offline -> "state=offline errorCode=$errorCode"
        RendererState.RendererGone -> "state=renderer_gone"
    }

    /**
     * Uses safe calls because it can run after the view is destroyed; it hides loading and
     * content, shows the title text and reports failure as excel_failed.
     */
    private fun showFailedState() {
        binding?.loadingView?.visibility = View.GONE
        binding?.contentView?.visibility = View.GONE
        binding?.titleText?.visibility = View.VISIBLE
        sendContentFailed("excel_failed")
    }

    /**
     * Returns "" when the asset cannot be opened or read; injectPreviewData turns that into an
     * empty page, which the caller treats as failure.
     */
    private fun readAssetText(path: String): String {
        return runCatching {
            requireContext().assets.open(path).bufferedReader().use { it.readText() }
        }.onFailure { t ->
            if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.sinks().isNotEmpty()) {
                val message = "readAssetText fail path=$path"
                for (sink in LogRegistry.sinks()) {
                    sink.w(TAG, message, t)
                }
            }
        }.getOrDefault("")
    }

    // Injects the workbook data as script globals just before </head>, or appends it.
    private fun injectPreviewData(template: String, base64: String, fileName: String): String {
        if (template.isEmpty()) return ""
        // Backslashes are doubled before quotes are escaped, so each added escape is not itself
        // escaped again.
        val escaped = base64.replace("\\", "\\\\").replace("'", "\\'")
        val escapedFileName = fileName.replace("\\", "\\\\").replace("'", "\\'")
            .replace("<", "\\u003c").replace("\n", "\\n").replace("\r", "\\r")
        val inject = "<script>window.__excelBase64='$escaped';window.__excelName='$escapedFileName';</script>"
        // Only the first </head> is used; with none, the script is appended after the whole
        // template.
        val headEnd = template.indexOf("</head>")
        return when {
            headEnd >= 0 -> {
                val before = template.substring(0, headEnd)
                val after = template.substring(headEnd)
                before + inject + after
            }
            else -> template + inject
        }
    }

    /**
     * Drops the query, fragment and path before taking the last dot; for example,
     * "/files/Report.XLSX?v=2#top" gives "xlsx", "README" gives "blank", and "archive." also ends
     * as "blank".
     */
    private fun String.extensionTypeOf(): String {
        val trimmed = trim().substringBefore('?').substringBefore('#').substringAfterLast('/')
        if (!trimmed.contains('.')) return "blank"
        return trimmed.substringAfterLast('.').normalizeFileType()
    }

    /**
     * Logs only the length and a hex hash instead of the raw id; toUInt turns a negative hash such
     * as -1 into ffffffff.
     */
    private fun String.describeIdPresence(): String =
        if (isBlank()) "blank" else "present(len=$length,hash=${hashCode().toUInt().toString(16)})"

    private fun String.describeUrlState(): String {
        val trimmed = trim()
        if (trimmed.isBlank()) return "blank"
        // Both substringAfterLast calls fall back to "", so a URL with no slash or no dot in its
        // last segment reports ext=none.
        val extension = trimmed.substringBefore('?').substringBefore('#')
            .substringAfterLast('/', "")
            .substringAfterLast('.', "")
            .ifBlank { "none" }
        return "present(len=${trimmed.length},hash=${trimmed.hashCode().toUInt().toString(16)},ext=$extension)"
    }

    /**
     * For example, " .XLSX " becomes "xlsx", and an input that is blank after trimming becomes
     * "blank".
     */
    private fun String.normalizeFileType(): String {
        val value = trim().lowercase(Locale.US).removePrefix(".")
        return value.ifBlank { "blank" }
    }
}
