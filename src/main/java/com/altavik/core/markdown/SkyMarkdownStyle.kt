/*
 * Holds the optional text styles and color values used when rendering markdown, one entry per
 * element kind such as headings, code, tables and blockquotes. Factory.create builds a complete
 * set by resolving a few theme colors from a Context and assigning them across the fields.
 */
package com.altavik.core.markdown

import android.content.Context
import app.markdown.spans.DimenUtils
import app.markdown.spans.SkyMarkdownTextStyleSpec as TextStyleSpec
import theme.ColorRes

/**
 * Every field is nullable and defaults to null, so callers can build a partial style with named
 * arguments. Being a data class, copy() can override single entries of the result of create.
 */
data class SkyMarkdownStyle(
    val paragraph: TextStyleSpec? = null,
    val h1: TextStyleSpec? = null,
    val h2: TextStyleSpec? = null,
    val h3: TextStyleSpec? = null,
    val h4: TextStyleSpec? = null,
    val h5: TextStyleSpec? = null,
    val h6: TextStyleSpec? = null,
    val link: TextStyleSpec? = null,
    val listMarker: TextStyleSpec? = null,
    val inlineCode: TextStyleSpec? = null,
    val blockCode: TextStyleSpec? = null,
    val blockCodeHeaderBackground: Int? = null,
    val blockCodeBackground: Int? = null,
    val tableBody: TextStyleSpec? = null,
    val tableHeader: TextStyleSpec? = null,
    val tableActionBarBackground: Int? = null,
    val tableActionBarBorderColor: Int? = null,
    val tableHeaderBackground: Int? = null,
    val tableBorderColor: Int? = null,
    val tableScrollbarColor: Int? = null,
    val tableBackground: Int? = null,
    val horizontalRuleColor: Int? = null,
    val blockquoteSideColor: Int? = null,
    val blockquoteTextColor: Int? = null,
    val blockquoteSideWidthDp: Float? = null,
    val referHighlightBackground: Int? = null,
) {
    /**
     * Because the companion is named Factory, the builder can be called as
     * SkyMarkdownStyle.create(context) or SkyMarkdownStyle.Factory.create(context).
     */
    companion object Factory {
        /**
         * Colors are resolved once, against the context's current resources and theme, and stored
         * as plain color ints. The returned style does not follow later configuration changes, so
         * create must be called again to pick up new values.
         */
        fun create(context: Context): SkyMarkdownStyle {
            // These colors are read once and reused across several fields, so those fields always
            // match. For example, border feeds tableActionBarBorderColor, tableBorderColor and
            // blockquoteSideColor.
            val textPrimary = context.getColor(ColorRes.TEXT_PRIMARY)
            val textSecondary = context.getColor(ColorRes.TEXT_SECONDARY)
            val textTertiary = context.getColor(ColorRes.TEXT_TERTIARY)
            val linkColor = context.getColor(ColorRes.LINK)
            val border = context.getColor(ColorRes.BORDER)

            // Paragraphs are 14sp, h1 is 16sp at weight 600, and h2 is 14sp at weight 600. h3
            // through h6 are 14sp at weight 500, so they differ from paragraphs only in color and
            // weight. Code text is 13sp with a 1.6 line-height multiplier. Only inline code
            // carries a background in its spec, while block code backgrounds come from the
            // separate blockCode*Background fields. Table text uses a 1.1 multiplier.
            return SkyMarkdownStyle(
                paragraph = TextStyleSpec(textColor = textSecondary, textSizeSp = 14f),
                h1 = TextStyleSpec(textColor = textPrimary, textSizeSp = 16f, fontWeight = 600),
                h2 = TextStyleSpec(textColor = textPrimary, textSizeSp = 14f, fontWeight = 600),
                h3 = TextStyleSpec(textColor = textPrimary, textSizeSp = 14f, fontWeight = 500),
                h4 = TextStyleSpec(textColor = textPrimary, textSizeSp = 14f, fontWeight = 500),
                h5 = TextStyleSpec(textColor = textPrimary, textSizeSp = 14f, fontWeight = 500),
                h6 = TextStyleSpec(textColor = textPrimary, textSizeSp = 14f, fontWeight = 500),
                link = TextStyleSpec(textColor = linkColor, textSizeSp = 14f),
                listMarker = TextStyleSpec(textColor = textSecondary, textSizeSp = 14f),
                inlineCode = TextStyleSpec(
                    textColor = textPrimary,
                    backgroundColor = context.getColor(ColorRes.CODE_BACKGROUND),
                    textSizeSp = 13f,
                    lineHeightMultiplier = 1.6f
                ),
                blockCode = TextStyleSpec(
                    textColor = textPrimary,
                    textSizeSp = 13f,
                    lineHeightMultiplier = 1.6f
                ),
                blockCodeHeaderBackground = context.getColor(ColorRes.CODE_HEADER_BACKGROUND),
                blockCodeBackground = context.getColor(ColorRes.CODE_BLOCK_BACKGROUND),
                tableBody = TextStyleSpec(
                    textColor = textPrimary,
                    textSizeSp = 14f,
                    lineHeightMultiplier = 1.1f
                ),
                tableHeader = TextStyleSpec(
                    textColor = textPrimary,
                    textSizeSp = 14f,
                    fontWeight = 500,
                    lineHeightMultiplier = 1.1f
                ),
                tableActionBarBackground = context.getColor(ColorRes.TABLE_ACTION_BAR_BACKGROUND),
                tableActionBarBorderColor = border,
                tableHeaderBackground = context.getColor(ColorRes.TABLE_HEADER_BACKGROUND),
                tableBorderColor = border,
                tableScrollbarColor = context.getColor(ColorRes.TABLE_SCROLLBAR),
                tableBackground = context.getColor(ColorRes.TABLE_BACKGROUND),
                horizontalRuleColor = context.getColor(ColorRes.HORIZONTAL_RULE),
                blockquoteSideColor = border,
                blockquoteTextColor = textTertiary,
                blockquoteSideWidthDp = 4f,
                referHighlightBackground = context.getColor(ColorRes.REFER_HIGHLIGHT),
            )
        }
    }
}
