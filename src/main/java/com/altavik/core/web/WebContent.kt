/*
 * Models web content as one of three forms: a URL with request headers, an asset path with query
 * parameters that may not contain '..' anywhere, or inline HTML with an optional base URL and CSS.
 */
package com.altavik.core.web

sealed class WebContent {
    data class Url(
        val url: String,
        val headers: Map<String, String> = emptyMap(),
    ) : WebContent()

    data class Asset(
        val path: String,
        val queryParams: Map<String, String> = emptyMap(),
    ) : WebContent() {
        init {
            require(!path.contains("..")) { "Asset path must not contain '..'" }
        }
    }

    data class Html(
        val html: String,
        val baseUrl: String? = null,
        val customStyleCss: String? = null,
    ) : WebContent()
}
