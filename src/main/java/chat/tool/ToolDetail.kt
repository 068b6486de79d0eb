/*
 * Models tool detail as a closed set of data classes, each holding a ChatV2ToolDetailHeader plus
 * its own content. Each variant fixes kind to one BuiltInToolKind constant, so a when over
 * ToolDetail is exhaustive.
 */
package chat.tool

import app.chat3.BuiltInToolKind

sealed interface ToolDetail {
    /**
     * Set in each variant's body rather than its constructor, so no caller can build a detail
     * whose kind disagrees with its class.
     */
    val kind: BuiltInToolKind

    data class Empty(
        val header: ChatV2ToolDetailHeader,
    ) : ToolDetail {
        /**
         * Empty and Unsupported both report None, so kind alone cannot tell them apart; match on
         * the class instead.
         */
        override val kind: BuiltInToolKind = BuiltInToolKind.None
    }

    data class Unsupported(
        val header: ChatV2ToolDetailHeader,
        val reason: String,
    ) : ToolDetail {
        override val kind: BuiltInToolKind = BuiltInToolKind.None
    }

    data class SourceEditor(
        val header: ChatV2ToolDetailHeader,
        val diff: ChatV2ToolDetailDiff,
    ) : ToolDetail {
        override val kind: BuiltInToolKind = BuiltInToolKind.SourceEditor
    }

    data class ShellExecute(
        val header: ChatV2ToolDetailHeader,
        val command: String,
        val output: String,
    ) : ToolDetail {
        override val kind: BuiltInToolKind = BuiltInToolKind.ShellExecute
    }

    /**
     * Items are typed Any, so consumers must check each element's type themselves.
     */
    data class SearchSource(
        val header: ChatV2ToolDetailHeader,
        val items: List<Any>,
    ) : ToolDetail {
        override val kind: BuiltInToolKind = BuiltInToolKind.SearchSource
    }

    data class PicBrowser(
        val header: ChatV2ToolDetailHeader,
        val imageUrl: String,
    ) : ToolDetail {
        override val kind: BuiltInToolKind = BuiltInToolKind.PicBrowser
    }

    data class Browser(
        val header: ChatV2ToolDetailHeader,
        val browser: ChatV2ToolDetailBrowser,
    ) : ToolDetail {
        override val kind: BuiltInToolKind = BuiltInToolKind.Browser
    }

    data class TextRender(
        val header: ChatV2ToolDetailHeader,
        val title: String,
        val text: String,
    ) : ToolDetail {
        override val kind: BuiltInToolKind = BuiltInToolKind.TextRender
    }
}
