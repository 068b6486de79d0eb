/*
 * Shows a fallback screen for office-type resources with their name and size, and hands the file
 * to another app through an ACTION_VIEW intent. onViewCreated fills the title and footer, wires
 * the action button to openExternal and reports ready at once, because nothing is loaded
 * asynchronously. openExternal picks the first non-empty URL among fileUrl, previewUrl and
 * originalUrl, derives a MIME type from fileType with mimeTypeFor and starts the intent. An empty
 * URL, a failed parse or a missing handler app each log a warning when logging is on and show the
 * same toast.
 */
package com.altavik.shared.preview.fragment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import app.preview2.ButtonFooterBinding
import com.cybetor.core.models.resource.ResourceInfo
import app.landemex.LogRegistry
import app.preview.StringRes

/**
 * Office 类资源（docx/xlsx/pptx/gen_excel/gen_ppt 等）的降级页：
 * 显示文件名与大小，并可唤起系统应用打开文件。
 */
class OfficeFallbackFragment : BasePreviewFragment() {

    companion object {
        /**
         * Resource and token are stored in the arguments bundle, which is read back through
         * resourceInfo.
         */
        fun newInstance(resource: ResourceInfo, renderToken: String): OfficeFallbackFragment =
            OfficeFallbackFragment().apply {
                arguments = newArguments(resource, renderToken = renderToken)
            }

        /** 按文件类型推导 MIME。 */
        fun mimeTypeFor(fileType: String): String = when (fileType.lowercase()) {
            "docx" -> "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
            "doc" -> "application/msword"
            "xlsx", "gen_excel" -> "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
            "xls" -> "application/vnd.ms-excel"
            "pptx", "gen_ppt" -> "application/vnd.openxmlformats-officedocument.presentationml.presentation"
            "ppt" -> "application/vnd.ms-powerpoint"
            else -> "*/*"
        }
    }

    private var binding: ButtonFooterBinding? = null
    /**
     * Throws if the view is gone; only view callbacks use it.
     */
    val requireBinding get() = binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = ButtonFooterBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // When fileName is empty, the resource's name is shown instead.
        requireBinding.titleText.text =
            resourceInfo.fileName.ifEmpty { resourceInfo.name }
        // A size of zero or less is shown as the unknown-size string instead of "0B".
        requireBinding.footerText.text =
            if (resourceInfo.fileSize > 0) formatFileSize(resourceInfo.fileSize)
            else getString(StringRes.resource_office_unknown_size)

        requireBinding.actionButton.setOnClickListener { openExternal() }

        // Ready is reported immediately, because binding the text is the whole content.
        sendContentReady("office_fallback_bound")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /** 字节格式化。 */
    fun formatFileSize(bytes: Long): String {
        // Units step by 1024. KB values are truncated by integer division, so 1536 becomes "1KB".
        // MB and GB keep one decimal, so 1572864 becomes "1.5MB". format uses the default locale,
        // so the decimal separator can differ.
        val kb = 1024L
        val mb = kb * 1024
        val gb = mb * 1024
        return when {
            bytes < kb -> "${bytes}B"
            bytes < mb -> "${bytes / kb}KB"
            bytes < gb -> "%.1fMB".format(bytes / mb.toDouble())
            else -> "%.1fGB".format(bytes / gb.toDouble())
        }
    }

    fun openExternal() {
        // Priority order: fileUrl, then previewUrl, then originalUrl; it stays empty only if all
        // three are empty.
        val rawUrl = resourceInfo.fileUrl.ifEmpty { resourceInfo.previewUrl }
            .ifEmpty { resourceInfo.originalUrl }

        if (rawUrl.isEmpty()) {
            if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                for (logger in LogRegistry.loggers) {
                    logger.w("OfficeFallbackFragment", "openExternal: empty url, skip", null)
                }
            }
            Toast.makeText(requireContext(), StringRes.resource_preview_toast_open_failed, Toast.LENGTH_SHORT).show()
            return
        }

        // Any exception thrown while parsing becomes null and is handled like an invalid URL.
        val uri = runCatching { Uri.parse(rawUrl) }.getOrNull()
        if (uri == null) {
            if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                val message = "openExternal: invalid url=$rawUrl"
                for (logger in LogRegistry.loggers) {
                    logger.w("OfficeFallbackFragment", message, null)
                }
            }
            Toast.makeText(requireContext(), StringRes.resource_preview_toast_open_failed, Toast.LENGTH_SHORT).show()
            return
        }

        val mimeType = mimeTypeFor(resourceInfo.fileType)

        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, mimeType)
            // Lets the receiving app read the URI when it is a content URI.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        // Only ActivityNotFoundException is caught; any other exception from startActivity
        // propagates.
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                val message = "openExternal: no activity for mime=$mimeType url=$rawUrl"
                for (logger in LogRegistry.loggers) {
                    logger.w("OfficeFallbackFragment", message, e)
                }
            }
            // The missing-handler case ends with the same toast as the two earlier failure paths.
            Toast.makeText(requireContext(), StringRes.resource_preview_toast_open_failed, Toast.LENGTH_SHORT).show()
        }
    }
}
