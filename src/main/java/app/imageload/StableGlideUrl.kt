/*
 * Glide cache key drops the query string, so URLs differing only in query share entries.
 */
package app.imageload

import com.bumptech.glide.load.model.GlideUrl

class StableGlideUrl(private val sourceUrl: String) : GlideUrl(sourceUrl) {
    override fun getCacheKey(): String = sourceUrl.substringBefore('?')
}
