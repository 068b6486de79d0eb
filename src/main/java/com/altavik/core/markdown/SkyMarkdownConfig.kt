/*
 * Settings for rendering markdown: the style, block padding in dp, feature switches, table and
 * code-block settings, and a supplier of highlighted refer keys. Only style has no default, and
 * create builds it from a Context.
 */
package com.altavik.core.markdown

import android.content.Context
import app.markdown.spans.SkyMarkdownCodeBlockConfig
import app.markdown.spans.SkyMarkdownTableConfig

data class SkyMarkdownConfig(
    val style: SkyMarkdownStyle,
    val blockPaddingTopDp: Float = 6f,
    val blockPaddingBottomDp: Float = 0f,
    val appendLoading: Boolean = false,
    val supportLinks: Boolean = true,
    val supportAltavikTag: Boolean = false,
    val supportLatex: Boolean = false,
    val supportImages: Boolean = false,
    val table: SkyMarkdownTableConfig = SkyMarkdownTableConfig(),
    val codeBlock: SkyMarkdownCodeBlockConfig = SkyMarkdownCodeBlockConfig(),
    val highlightedReferKeys: () -> Set<String> = ::emptyReferKeys,
) {

    companion object {

        /**
         * highlightedReferKeys holds a function, so its keys are read each time it is called
         * rather than fixed when the config is built. This default returns no keys.
         */
        private fun emptyReferKeys(): Set<String> = emptySet()

        fun create(context: Context) = SkyMarkdownConfig(style = SkyMarkdownStyle.create(context))
    }
}
