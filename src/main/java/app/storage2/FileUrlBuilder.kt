/*
 * Builds file URLs for bundled assets and places the parameters in the fragment rather than in a
 * query.
 */
package app.storage2

import java.net.URLEncoder

object FileUrlBuilder {
    fun buildAssetUrl(path: String, queryParams: Map<String, String>): String {
        val base = "file:///android_asset/$path"
        if (queryParams.isEmpty()) {
            return base
        }
        val query = buildQueryString(queryParams)
        return "$base#$query"
    }

    fun buildQueryString(queryParams: Map<String, String>): String {
        return queryParams.entries.joinToString(separator = "&") { (key, value) ->
            "$key=${URLEncoder.encode(value, "UTF-8")}"
        }
    }
}
