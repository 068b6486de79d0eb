/*
 * Holds the handlers a markdown view calls for link and image taps, code and table copy, and refer
 * taps. Each handler defaults to a private companion function that does nothing, except links,
 * which default to false. getDefault shares one instance built from these defaults.
 */
package com.altavik.core.markdown

data class SkyMarkdownCallbacks(
    val onLinkClick: (String) -> Boolean = ::isLinkAllowed,
    val onImageClick: (String, String?, Int, List<String>) -> Unit = ::ignoreImageClick,
    val onCodeCopy: (String) -> Unit = ::ignoreCodeCopy,
    val onTableCopy: (String) -> Unit = ::ignoreTableCopy,
    val onReferClick: (String, String?) -> Unit = ::ignoreReferClick,
) {

    companion object {

        private val DEFAULT = SkyMarkdownCallbacks()

        fun getDefault() = DEFAULT

        /**
         * The default returns false for every URL, whatever it is.
         */
        private fun isLinkAllowed(url: String): Boolean = false

        private fun ignoreImageClick(src: String, alt: String?, index: Int, all: List<String>) = Unit

        private fun ignoreCodeCopy(text: String) = Unit

        private fun ignoreTableCopy(text: String) = Unit

        private fun ignoreReferClick(index: String, json: String?) = Unit
    }
}
