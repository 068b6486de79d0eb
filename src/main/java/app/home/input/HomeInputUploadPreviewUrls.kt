/*
 * Preview and original URLs produced by buildPreviewUrls; either may be null.
 */
package app.home.input

data class HomeInputUploadPreviewUrls(
    val previewUrl: String?,
    val originalUrl: String?
)
