/*
 * Optional text styling where each null field means the matching attribute is left unchanged when
 * applied.
 */
package app.markdown.spans

data class SkyMarkdownTextStyleSpec(
    val textColor: Int? = null,
    val backgroundColor: Int? = null,
    val textSizeSp: Float? = null,
    val fontWeight: Int? = null,
    val lineHeightSp: Float? = null,
    val lineHeightMultiplier: Float? = null,
    val underline: Boolean = false,
    val fontFamily: String? = null
)
