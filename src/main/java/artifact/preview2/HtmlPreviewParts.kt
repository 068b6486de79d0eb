package artifact.preview2

/** The body of an HTML artifact that can be previewed, its visible-body signature and why. */
data class HtmlPreviewParts(
    val body: String,
    val bodySignature: String,
    val reason: String,
)
