/*
 * Holds table settings with defaults: the action title, copy label, optional icon resource, action
 * bar, cell and border sizes, and corner radius in dp.
 */
package app.markdown.spans

data class SkyMarkdownTableConfig(
    val actionTitle: CharSequence = "Excel",
    val copyText: CharSequence = "Copy",
    val copyIconResId: Int? = null,
    val copyIconSizeDp: Float = 20f,
    val actionBarHeightDp: Float = 44f,
    val actionBarHorizontalPaddingDp: Float = 16f,
    val minCellWidthDp: Float = 96f,
    val cellHorizontalPaddingDp: Float = 16f,
    val headerVerticalPaddingDp: Float = 7f,
    val bodyVerticalPaddingDp: Float = 12f,
    val borderWidthDp: Float = 0.5f,
    val cornerRadiusDp: Float = 16f
)
