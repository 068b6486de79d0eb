/*
 * Holds code block header and body settings: copy label, optional icon resource and dp sizes, each
 * with a default.
 */
package app.markdown.spans

data class SkyMarkdownCodeBlockConfig(
    val copyText: CharSequence = "Copy",
    val copyIconResId: Int? = null,
    val copyIconSizeDp: Float = 20f,
    val headerHeightDp: Float = 44f,
    val horizontalPaddingDp: Float = 16f,
    val bodyHorizontalPaddingDp: Float = 12f,
    val bodyVerticalPaddingDp: Float = 12f,
    val bodyStartExtraPaddingDp: Float = 10f,
    val borderWidthDp: Float = 0.5f,
    val cornerRadiusDp: Float = 8f
)
