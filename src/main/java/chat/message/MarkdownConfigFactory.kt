/*
 * Builds a markdown config from the context's base style, replacing only colour and size for each
 * text role. createConfig passes every text style spec through a local helper that resolves an
 * optional colour resource and sets a size. Quote colour is handled on its own.
 */
package chat.message

import android.content.Context
import app.markdown.spans.SkyMarkdownTextStyleSpec
import com.altavik.core.markdown.SkyMarkdownConfig
import com.altavik.core.markdown.SkyMarkdownStyle

/**
 * 按颜色与字号创建 Markdown 配置。
 */
object MarkdownConfigFactory {

    /**
     * Built on the default style: a null colour resource keeps its role's default colour (text:
     * body, headings, lists and tables; code; link; quote). Sizes: body 14, headings (H1, H2) 16,
     * H3 and below 14 to match body, code 14, tables 13.
     */
    fun createConfig(
        context: Context,
        textColorRes: Int? = null,
        codeColorRes: Int? = null,
        linkColorRes: Int? = null,
        quoteColorRes: Int? = null,
        bodyTextSize: Float = 14f,
        headingTextSize: Float = 16f,
        h3TextSize: Float = 14f,
        codeTextSize: Float = 14f,
        tableTextSize: Float = 13f,
    ): SkyMarkdownConfig {
        // Every role starts from this base style, so anything other than colour and size is kept
        // as the base defines it.
        val base = SkyMarkdownStyle.create(context)
        // A null spec stays null. When colorRes is null, the spec keeps its current colour, and
        // the size is always replaced. For example, with(null, 16f) keeps the colour but sets 16
        // sp.
        fun SkyMarkdownTextStyleSpec?.with(colorRes: Int?, size: Float) =
            this?.copy(textColor = colorRes?.let(context::getColor) ?: textColor, textSizeSp = size)
        // blockquoteTextColor is a plain colour rather than a style spec, so it is resolved
        // directly instead of through the helper. Links take the body size, not a size of their
        // own.
        return SkyMarkdownConfig(
            style = base.copy(
                paragraph = base.paragraph.with(textColorRes, bodyTextSize),
                h1 = base.h1.with(textColorRes, headingTextSize),
                h2 = base.h2.with(textColorRes, headingTextSize),
                h3 = base.h3.with(textColorRes, h3TextSize),
                h4 = base.h4.with(textColorRes, h3TextSize),
                h5 = base.h5.with(textColorRes, h3TextSize),
                h6 = base.h6.with(textColorRes, h3TextSize),
                link = base.link.with(linkColorRes, bodyTextSize),
                listMarker = base.listMarker.with(textColorRes, bodyTextSize),
                inlineCode = base.inlineCode.with(codeColorRes, codeTextSize),
                blockCode = base.blockCode.with(codeColorRes, codeTextSize),
                tableBody = base.tableBody.with(textColorRes, tableTextSize),
                tableHeader = base.tableHeader.with(textColorRes, tableTextSize),
                blockquoteTextColor = quoteColorRes?.let(context::getColor) ?: base.blockquoteTextColor,
            ),
        )
    }
}
