package app.evvaren

import com.altavik.core.markdown.SkyMarkdownStyle

/** Markdown styles of the EvvaRen memory page. */
object MarkdownStyles {

    /** The given style with its body text (paragraphs, headings, list markers) in [color]. */
    fun withColor(style: SkyMarkdownStyle, color: Int): SkyMarkdownStyle {
        return style.copy(
            paragraph = style.paragraph?.copy(textColor = color),
            h1 = style.h1?.copy(textColor = color),
            h2 = style.h2?.copy(textColor = color),
            h3 = style.h3?.copy(textColor = color),
            h4 = style.h4?.copy(textColor = color),
            h5 = style.h5?.copy(textColor = color),
            h6 = style.h6?.copy(textColor = color),
            listMarker = style.listMarker?.copy(textColor = color),
        )
    }
}
