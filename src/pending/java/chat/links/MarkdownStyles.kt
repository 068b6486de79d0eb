/*
 * Turns a set of theme colors and five font sizes into a SkyMarkdownConfig for the markdown
 * renderer, keeping no state between calls. createMarkdownStyleFromContext is the context-based
 * entry point. It resolves each color from the theme through StyleHelper.resolveColor, lets the
 * four nullable color arguments replace their own slots, packs the result into a ThemeColors and
 * passes it with the sizes to createMarkdownStyle. createMarkdownStyle then builds the per-element
 * text styles, a TableConfig and a CodeBlockConfig, and wraps all three in the returned config.
 * Each call builds fresh objects, so the two functions need no particular call order.
 */
package chat.links

import android.content.Context
import com.altavik.core.markdown.SkyMarkdownConfig
import com.altavik.core.markdown.SkyMarkdownStyle
import app.markdown.spans.CodeBlockConfig
import app.markdown.spans.TableConfig
import app.markdown.spans.TextStyleSpec
import theme.ColorRes
import vf.SettingItemType

/**
 * Markdown 样式构建器。
 * 将颜色和字号配置转换为 SkyMarkdownConfig。
 */
object MarkdownStyles {

    /**
     * 从 ThemeColors 和尺寸构建 SkyMarkdownConfig。
     */
    fun createMarkdownStyle(
        colors: ThemeColors,
        contentFontSize: Float,
        h1FontSize: Float,
        h2FontSize: Float,
        h3FontSize: Float,
        codeFontSize: Float,
    ): SkyMarkdownConfig {
        // Body-like text uses a line height of 1.6 times its size (16sp gives 25.6sp), and
        // headings use 1.5 times. Levels 4 to 6 reuse the h3 size and weight, so there are only
        // three distinct heading sizes.
        val style = SkyMarkdownStyle(
            body = StyleHelper.textStyle(
                color = colors.bodyTextColor,
                fontSizeSp = contentFontSize,
                lineHeightSp = contentFontSize * 1.6f,
                fontWeight = 400,
            ),
            heading1 = StyleHelper.textStyle(
                color = colors.headingTextColor,
                fontSizeSp = h1FontSize,
                lineHeightSp = h1FontSize * 1.5f,
                fontWeight = 600,
            ),
            heading2 = StyleHelper.textStyle(
                color = colors.headingTextColor,
                fontSizeSp = h2FontSize,
                lineHeightSp = h2FontSize * 1.5f,
                fontWeight = 600,
            ),
            heading3 = StyleHelper.textStyle(
                color = colors.headingTextColor,
                fontSizeSp = h3FontSize,
                lineHeightSp = h3FontSize * 1.5f,
                fontWeight = 500,
            ),
            heading4 = StyleHelper.textStyle(
                color = colors.headingTextColor,
                fontSizeSp = h3FontSize,
                lineHeightSp = h3FontSize * 1.5f,
                fontWeight = 500,
            ),
            heading5 = StyleHelper.textStyle(
                color = colors.headingTextColor,
                fontSizeSp = h3FontSize,
                lineHeightSp = h3FontSize * 1.5f,
                fontWeight = 500,
            ),
            heading6 = StyleHelper.textStyle(
                color = colors.headingTextColor,
                fontSizeSp = h3FontSize,
                lineHeightSp = h3FontSize * 1.5f,
                fontWeight = 500,
            ),
            blockQuote = TextStyleSpec(
                textColor = colors.blockQuoteTextColor,
                textSizeSp = contentFontSize,
                lineHeightSp = contentFontSize * 1.6f
            ),
            strong = TextStyleSpec(
                textColor = colors.bodyTextColor,
                textSizeSp = contentFontSize,
                lineHeightSp = contentFontSize * 1.6f
            ),
            codeInline = TextStyleSpec(
                textColor = colors.bodyTextColor,
                textSizeSp = codeFontSize,
                lineHeightSp = codeFontSize * 1.6f,
                backgroundColor = colors.codeBackgroundColor
            ),
            codeBlock = TextStyleSpec(
                textColor = colors.bodyTextColor,
                textSizeSp = codeFontSize,
                lineHeightSp = codeFontSize * 1.6f,
            ),
            hr = colors.dividerColor,
            tableBorder = colors.tableBorderColor,
            orderedList = TextStyleSpec(
                textColor = colors.bodyTextColor,
                textSizeSp = 14f,
                fontWeight = 400,
                lineHeightMultiplier = 1.1f
            ),
            unorderList = TextStyleSpec(
                textColor = colors.bodyTextColor,
                textSizeSp = 14f,
                fontWeight = 400,
                lineHeightMultiplier = 1.1f
            ),
            codeHeaderColor = colors.dividerColor,
            codeContainerColor = colors.codeBackgroundColor,
            codeContainerBorder = colors.codeBorderColor,
            taskCheck = colors.linkColor,
            tableHeaderBg = colors.tableHeaderBackgroundColor,
            tableBorderInner = colors.tableInnerBorderColor,
            link = colors.linkColor,
            imageBackground = colors.imageBackgroundColor,
            imageBorder = colors.imageBorderColor,
            blockQuotePaddingSp = 4f,
        )

        // The table and code block headers share the same title color, 20sp size, 42sp height and
        // 16sp corner radius, so change them together to keep the two kinds of block consistent.
        val tableConfig = TableConfig(
            headerTitle = "Sheet",
            headerTitleColor = SettingItemType.headerTitle,
            headerTitleTextSizeSp = 20f,
            headerHeightSp = 42f,
            headerPaddingHorizontalSp = 16f,
            minColumnWidthSp = 90f,
            cellPaddingHorizontalSp = 12f,
            cellPaddingVerticalSp = 8f,
            cellTextSizeSp = 8f,
            borderWidthSp = 1f,
            tableCornerRadiusSp = 16f,
        )

        // As in the table config, the header title color comes from SettingItemType.headerTitle
        // and not from the ThemeColors argument, so neither the colors passed in nor the overrides
        // in createMarkdownStyleFromContext change it. The fill and border colors of the code
        // container are not set here. They come from codeContainerColor and codeContainerBorder in
        // the style above, and both of those follow the colors argument. Horizontal padding is 16
        // for both the header and the code body. The gutter takes 12 with no extra spacing after
        // it, and the 1sp border width matches the table's.
        val codeBlockConfig = CodeBlockConfig(
            headerTitleColor = SettingItemType.headerTitle,
            headerTitleSizeSp = 20f,
            headerTitleLineHeightSp = 42f,
            headerPaddingHorizontalSp = 16f,
            codePaddingHorizontalSp = 16f,
            codeGutterWidthSp = 12f,
            codeGutterSpacingSp = 0f,
            borderWidthSp = 1f,
            cornerRadiusSp = 16f,
        )

        // listLineSpace adds 6 to the spacing between list items, on top of the 1.1 multiplier set
        // in the list styles.
        return SkyMarkdownConfig(
            style = style,
            listLineSpace = 6f,
            enableLinkLocator = true,
            enableLinkEditMenu = true,
            linkUnderline = true,
            tableConfig = tableConfig,
            codeBlockConfig = codeBlockConfig,
        )
    }

    /**
     * 从 Context 解析默认颜色创建 SkyMarkdownConfig，传入的颜色不为空时优先使用。
     */
    fun createMarkdownStyleFromContext(
        context: Context,
        textSecondaryColor: Int?,
        textColor: Int?,
        textTertiaryColor: Int?,
        accentColor: Int?,
        contentFontSize: Float,
        h1FontSize: Float,
        h2FontSize: Float,
        h3FontSize: Float,
        codeFontSize: Float,
    ): SkyMarkdownConfig {
        // Each nullable argument overrides only its own color. A null argument falls back to the
        // theme color resolved from the context. Colors with no matching argument are always taken
        // from the theme. The three border fields all resolve the same border resource.
        return createMarkdownStyle(
            colors = ThemeColors(
                allTextColor = textColor ?: StyleHelper.resolveColor(context, ColorRes.allText),
                taskHeaderDetailTextColor = textSecondaryColor ?: StyleHelper.resolveColor(context, ColorRes.taskHeaderDetailText),
                taskHeaderTitleTextColor = StyleHelper.resolveColor(context, ColorRes.taskHeaderTitleText),
                blockQuoteTextColor = textTertiaryColor ?: StyleHelper.resolveColor(context, ColorRes.blockQuoteText),
                colorPrimary = StyleHelper.resolveColor(context, ColorRes.primary),
                colorSecondary = StyleHelper.resolveColor(context, ColorRes.secondary),
                contentDisposition = StyleHelper.resolveColor(context, ColorRes.content),
                codeBlockTextColor = accentColor ?: StyleHelper.resolveColor(context, ColorRes.codeBlockText),
                borderLight = StyleHelper.resolveColor(context, ColorRes.border),
                borderDark = StyleHelper.resolveColor(context, ColorRes.border),
                dividerColor = StyleHelper.resolveColor(context, ColorRes.divider),
                tableBorderColor = StyleHelper.resolveColor(context, ColorRes.border),
            ),
            contentFontSize = contentFontSize,
            h1FontSize = h1FontSize,
            h2FontSize = h2FontSize,
            h3FontSize = h3FontSize,
            codeFontSize = codeFontSize,
        )
    }
}
