/*
 * Picks upload URLs from several optional sources. It takes the first non-blank candidate in a
 * fixed priority order, and firstNonBlank does the scan for buildPreviewUrls.
 */
package app.home.input

import upload2.UploadAnalysisFileView
import upload2.UploadedFileView

fun firstNonBlank(vararg values: String?): String? {
    for (value in values) {
        if (!value.isNullOrBlank()) {
            return value
        }
    }
    return null
}

fun buildPreviewUrls(
    analysisFile: UploadAnalysisFileView?,
    uploadedFile: UploadedFileView?,
    previewFallback: String?,
    originalFallback: String?
): HomeInputUploadPreviewUrls {
    val previewUrl = firstNonBlank(
        analysisFile?.previewUrl,
        analysisFile?.fileUrl,
        uploadedFile?.fileCdnUrl,
        uploadedFile?.fileInterUrl,
        uploadedFile?.fileExpireUrl,
        previewFallback
    )
    // Uses the preview order without the analysis previewUrl, so when previewUrl is blank both
    // results pick the same URL unless only the fallbacks remain.
    val originalUrl = firstNonBlank(
        analysisFile?.fileUrl,
        uploadedFile?.fileCdnUrl,
        uploadedFile?.fileInterUrl,
        uploadedFile?.fileExpireUrl,
        originalFallback
    )
    return HomeInputUploadPreviewUrls(previewUrl = previewUrl, originalUrl = originalUrl)
}
