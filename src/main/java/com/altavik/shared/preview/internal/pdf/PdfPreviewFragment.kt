/*
 * Shows a PDF preview for a resource by choosing a URL from its fields, then opening a local path
 * directly or downloading it through the media cache with a size cap and a PDF header check before
 * handing the file to the PdfRendererView. Renderer callbacks and the download coroutine compare
 * the captured viewCreatedAt value and the current binding's view, so results meant for an earlier
 * view are dropped. A successful render reports content ready, while any failure shows a message
 * in titleText and reports failure. onDestroyView detaches the listener and closes the renderer
 * before the binding is released.
 */
package com.altavik.shared.preview.internal.pdf

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.cybetor.core.models.resource.PreviewFileTypeNormalizer
import com.cybetor.core.models.resource.ResourceInfo
import com.rajat.pdfviewer.PdfRendererView
import com.altavik.shared.preview.fragment.BasePreviewFragment
import app.preview2.PdfViewerBinding
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import app.landemex.LogRegistry
import logging.Logger
import app.media2.PreviewMediaCache
import preview.PdfPreviewBaseFragment
import preview.describeResource
import preview.describeUrl
import app.resource.primaryFileUrl
import java.io.File

class PdfPreviewFragment : PdfPreviewBaseFragment() {
    /**
     * Must be assigned before onViewCreated takes the download branch, or reading this lateinit
     * property throws.
     */
    lateinit var cache: PreviewMediaCache
    /**
     * Non-null only between onCreateView and onDestroyView, and replaced by each new view.
     */
    private var binding: PdfViewerBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = PdfViewerBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        // The listener is cleared before the renderer is closed, so closing cannot send status
        // callbacks into this fragment.
        binding?.pdfView?.apply {
            setStatusListener(null)
            closePdfRender()
        }
        super.onDestroyView()
        // Nulled after super so the base class can still reach the views during its own teardown.
        binding = null
    }

    @Suppress("ReturnCount")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val pdfUrl = resolvePreviewUrl(resourceInfo)
        writeLog(Logger::d) {
            "event=pdf_preview_fragment_start url=${pdfUrl.describeUrl()} forceRefresh=$isForceRefresh resource=${resourceInfo.describeResource()}"
        }
        // Every resource field was empty, so there is nothing to load and the failure is reported
        // at once.
        if (pdfUrl.isEmpty()) {
            writeLog(Logger::w) { "event=pdf_preview_fragment_url_empty resource=${resourceInfo.describeResource()}" }
            showError()
            return
        }
        // Captured per view so callbacks and the coroutine can tell whether they still belong to
        // this view instance.
        val requestCreatedAt = viewCreatedAt
        // Held by reference so the identity check in isRendererCurrent rejects callbacks from a
        // renderer of an older view.
        val expectedRendererView = requireBinding().pdfView
        expectedRendererView.setStatusListener(
            object : PdfRendererView.StatusCallBack {
                override fun onPdfRenderStart() {
                    if (!isRendererCurrent(requestCreatedAt, expectedRendererView)) return
                    writeLog(Logger::d) { "event=pdf_preview_renderer_render_start url=${pdfUrl.describeUrl()}" }
                }

                override fun onPdfRenderSuccess() {
                    if (!isRendererCurrent(requestCreatedAt, expectedRendererView)) return
                    writeLog(Logger::d) { "event=pdf_preview_renderer_render_success url=${pdfUrl.describeUrl()}" }
                    sendContentReady("pdf_render_success")
                }

                override fun onError(error: Throwable) {
                    if (!isRendererCurrent(requestCreatedAt, expectedRendererView)) return
                    writeLog(Logger::w, error) {
                        "event=pdf_preview_renderer_error url=$pdfUrl summary=${pdfUrl.describeUrl()}"
                    }
                    showError()
                }

                override fun onPdfLoadStart() {
                    if (!isRendererCurrent(requestCreatedAt, expectedRendererView)) return
                    writeLog(Logger::d) { "event=pdf_preview_renderer_load_start url=${pdfUrl.describeUrl()}" }
                }

                override fun onPdfLoadSuccess(absolutePath: String) {
                    if (!isRendererCurrent(requestCreatedAt, expectedRendererView)) return
                    writeLog(Logger::d) {
                        "event=pdf_preview_renderer_load_success path=$absolutePath url=${pdfUrl.describeUrl()}"
                    }
                }

                override fun onPageChanged(current: Int, total: Int) {
                    if (!isRendererCurrent(requestCreatedAt, expectedRendererView)) return
                    writeLog(Logger::d) { "pdf page changed current=$current total=$total" }
                }

                override fun onPdfLoadProgress(progress: Int, downloadedBytes: Long, totalBytes: Long?) {
                    if (!isRendererCurrent(requestCreatedAt, expectedRendererView)) return
                    // Logs only on multiples of 25, so a report at 30 is skipped and one at 50 is
                    // logged.
                    if (progress == 0 || progress == 100 || progress % 25 == 0) {
                        writeLog(Logger::d) {
                            "event=pdf_preview_renderer_load_progress progress=$progress downloadedBytes=$downloadedBytes totalBytes=${totalBytes ?: -1L} url=${pdfUrl.describeUrl()}"
                        }
                    }
                }
            },
        )
        // Local paths are rendered in place and never copied into the cache.
        val localFile = toLocalFile(pdfUrl)
        if (localFile != null) {
            writeLog(Logger::d) {
                "event=pdf_preview_init_local path=${localFile.absolutePath} exists=${localFile.exists()} length=${localFile.length()} url=${pdfUrl.describeUrl()}"
            }
            expectedRendererView.initWithFile(localFile)
            return
        }
        viewLifecycleOwner.lifecycleScope.launch {
            writeLog(Logger::d) {
                "event=pdf_preview_cache_load_start url=${pdfUrl.describeUrl()} forceRefresh=$isForceRefresh maxBytes=$MAX_PDF_BYTES"
            }
            // Returns null when the download fails, exceeds MAX_PDF_BYTES or fails isPdfFile,
            // which is handled below.
            val file = cache.fetchAndCache(
                context = requireContext().applicationContext,
                url = pdfUrl,
                subFolder = "preview_pdf",
                extension = "pdf",
                maxBytes = MAX_PDF_BYTES,
                forceRefetch = isForceRefresh,
                validator = ::isPdfFile,
            )
            // Stop here if the view's scope was cancelled while the file was loading.
            currentCoroutineContext().ensureActive()
            // A newer view may have been created during the download, and its own request owns the
            // renderer.
            if (!isGenerationCurrent(requestCreatedAt)) {
                return@launch
            }
            if (file == null) {
                writeLog(Logger::w) { "event=pdf_preview_cache_load_failed url=$pdfUrl summary=${pdfUrl.describeUrl()}" }
                showError()
                return@launch
            }
            writeLog(Logger::d) {
                "event=pdf_preview_init_cached path=${file.absolutePath} exists=${file.exists()} length=${file.length()} url=${pdfUrl.describeUrl()}"
            }
            // The view may have been destroyed after the checks above, so the binding is read
            // again instead of through requireBinding.
            val currentBinding = binding ?: return@launch
            currentBinding.pdfView.initWithFile(file)
        }
    }

    private fun showError() {
        binding?.titleText?.apply {
            setText(R.string.preview_pdf_load_failed)
            visibility = View.VISIBLE
        }
        sendContentFailed("pdf_failed")
    }

    private fun toLocalFile(url: String): File? =
        when {
            url.startsWith("file://") -> {
                File(url.removePrefix("file://"))
            }

            url.startsWith("/") -> {
                File(url)
            }

            else -> {
                null
            }
        }

    /**
     * Defaults to false when the argument is absent or the fragment has no arguments.
     */
    private val isForceRefresh: Boolean
        get() = arguments?.getBoolean("forceRefreshFileCache", false) ?: false

    /**
     * Accepts the file when "%PDF" appears anywhere in its first 1024 bytes, not only at offset
     * zero; read errors are logged and count as invalid.
     */
    private fun isPdfFile(file: File): Boolean =
        runCatching {
            file.inputStream().use { input ->
                val header = ByteArray(1024)
                // A single read may return fewer than 1024 bytes, or -1 for an empty file, which
                // the count check rejects.
                val count = input.read(header)
                count > 0 && findPdfHeader(header, count) >= 0
            }
        }.onFailure { throwable ->
            writeLog(Logger::w, throwable) {
                "event=pdf_preview_file_header_check_failed path=${file.absolutePath} length=${file.length()}"
            }
        }.getOrDefault(false).also { valid ->
            writeLog(Logger::d) {
                "event=pdf_preview_file_header_check valid=$valid path=${file.absolutePath} length=${file.length()}"
            }
        }

    private fun findPdfHeader(
        header: ByteArray,
        count: Int,
    ): Int {
        // Last start offset that still fits the 4-byte header, so with count 10 offsets 0 to 6 are
        // tested, and with count 3 it returns -1 at once.
        val lastIndex = count - PDF_HEADER.size
        if (lastIndex < 0) return -1
        for (index in 0..lastIndex) {
            if (header[index] == PDF_HEADER[0] &&
                header[index + 1] == PDF_HEADER[1] &&
                header[index + 2] == PDF_HEADER[2] &&
                header[index + 3] == PDF_HEADER[3]
            ) {
                return index
            }
        }
        return -1
    }

    /**
     * Builds two fallback chains over the same four fields in different orders, then picks one by
     * normalized file type.
     */
    private fun resolvePreviewUrl(resource: ResourceInfo): String {
        val fileType = PreviewFileTypeNormalizer.normalize(resource.fileType)
        val previewUrl = resource.previewUrl.ifEmpty { resource.fileUrl }.ifEmpty { resource.originalUrl }.ifEmpty { resource.url }
        val originalUrl = resource.fileUrl.ifEmpty { resource.originalUrl }.ifEmpty { resource.url }.ifEmpty { resource.previewUrl }
        return when {
            // Office types use the preview URL first, presumably a converted rendering.
            fileType in OFFICE_EXTENSIONS ->
                previewUrl
            // For PDFs the first field whose path ends in .pdf wins, checked as fileUrl,
            // originalUrl, url, previewUrl, and the file-first chain is used when none match.
            fileType == "pdf" ->
                firstPdfUrl(
                    resource.fileUrl,
                    resource.originalUrl,
                    resource.url,
                    resource.previewUrl,
                ).ifEmpty { originalUrl }
            // Other types use the preview chain when previewUrl points at a PDF, or when it is the
            // only source because fileUrl is blank.
            resource.previewUrl.hasPdfUrl() || (resource.previewUrl.isNotBlank() && resource.fileUrl.isBlank()) ->
                previewUrl
            else ->
                resource.primaryFileUrl()
        }
    }

    private fun firstPdfUrl(vararg urls: String): String = urls.firstOrNull { it.hasPdfUrl() }.orEmpty()

    private fun String.hasPdfUrl(): Boolean =
        trim()
            .takeIf(String::isNotBlank)
            ?.substringBefore('?')
            ?.substringBefore('#')
            ?.endsWith(".pdf", ignoreCase = true)
            ?: false

    /**
     * Throws when called outside the view lifecycle, so it is used only where the view is known to
     * exist.
     */
    private fun requireBinding(): PdfViewerBinding = binding!!

    /**
     * Both checks must pass, since a matching generation with a replaced view, or the reverse,
     * means the callback is stale.
     */
    private fun isRendererCurrent(
        requestCreatedAt: Long,
        expectedRendererView: PdfRendererView,
    ): Boolean = isGenerationCurrent(requestCreatedAt) && binding?.pdfView === expectedRendererView

    // Builds the message only when logging is on and hands it to every registered logger.
    private inline fun writeLog(
        write: (Logger, String, String, Throwable?) -> Unit,
        throwable: Throwable? = null,
        message: () -> String,
    ) {
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.sinks.isNotEmpty()) {
            val text = message()
            for (sink in LogRegistry.sinks) {
                write(sink, "PdfPreviewFragment", text, throwable)
            }
        }
    }

    companion object {
        private val OFFICE_EXTENSIONS: Set<String> = setOf("doc", "docx", "ppt", "pptx", "xls", "xlsx", "gen_doc_convert")

        /** Upper bound for the PDF download (200 MB). */
        private const val MAX_PDF_BYTES: Long = 200L * 1024 * 1024

        /**
         * The bytes "%PDF" searched for by findPdfHeader.
         */
        private val PDF_HEADER = byteArrayOf('%'.code.toByte(), 'P'.code.toByte(), 'D'.code.toByte(), 'F'.code.toByte())

        /**
         * Creates the fragment with its resource and render token packed into arguments, but the
         * cache must still be set by the caller.
         */
        fun renderFile(
            resource: ResourceInfo,
            renderToken: String,
        ): PdfPreviewFragment =
            PdfPreviewFragment().apply {
                arguments = BasePreviewFragment.newArguments(resource = resource, renderToken = renderToken)
            }
    }
}
