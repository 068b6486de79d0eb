/*
 * Maps a file extension to a MIME type using a fixed table of image, video and document types,
 * returning null for anything not in the table.
 */
package com.altavik.webview.utils

import java.util.Locale

object MimeMapping {
    /**
     * Keys are stored lowercase and without a leading dot, and lookups normalise their input to
     * that form.
     */
    private val extensionToMimeTypeMap = HashMap<String, String>().apply {
        // Images
        put("jpg", "image/jpeg")
        put("jpeg", "image/jpeg")
        put("png", "image/png")
        put("gif", "image/gif")
        put("bmp", "image/bmp")
        put("webp", "image/webp")
        put("svg", "image/svg+xml")
        put("tiff", "image/tiff")
        put("ico", "image/x-icon")
        
        // Videos
        put("mp4", "video/mp4")
        put("webm", "video/webm")
        put("avi", "video/x-msvideo")
        put("mov", "video/quicktime")
        put("mkv", "video/x-matroska")
        put("wmv", "video/x-ms-wmv")
        put("flv", "video/x-flv")
        put("3gp", "video/3gpp")
        
        // Documents
        put("txt", "text/plain")
        put("pdf", "application/pdf")
        put("doc", "application/msword")
        put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document")
    }

    fun getMimeTypeForExtension(extension: String): String? {
        // Only one leading dot is stripped, so ".png" becomes "png" but "..png" stays ".png" and
        // finds nothing.
        val cleanedExtension = if (extension.startsWith(".")) {
            extension.substring(1)
        } else {
            extension
        }
        // For example, "JPG" becomes "jpg" and returns image/jpeg.
        return extensionToMimeTypeMap[cleanedExtension.lowercase(Locale.getDefault())]
    }
}
