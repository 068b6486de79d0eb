package chat.message

import android.content.Context
import chat.links.MarkdownStyles
import com.altavik.core.markdown.SkyMarkdownConfig

/**
 * 按颜色与字号创建 Markdown 配置。
 */
object MarkdownConfigFactory {

    /**
     * Null colour resources and sizes go to MarkdownStyles unchanged. Defaults: body 14, headings
     * 16, H3 14 to match body, code 14, tables 13.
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
    ): SkyMarkdownConfig =
        MarkdownStyles.createMarkdownStyleFromContext(
            context = context,
            textColorRes = textColorRes,
            codeColorRes = codeColorRes,
            linkColorRes = linkColorRes,
            quoteColorRes = quoteColorRes,
            bodyTextSize = bodyTextSize,
            headingTextSize = headingTextSize,
            h3TextSize = h3TextSize,
            codeTextSize = codeTextSize,
            tableTextSize = tableTextSize,
        )
}
