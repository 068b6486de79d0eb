/*
 * Carries a preview verdict with its HTML, body signature and reason.
 */
package app.artifact6

data class HtmlPreviewDecision(
    val renderable: Boolean,
    val previewHtml: String = "",
    val visibleBodySignature: String = "",
    val reason: String
)
