/*
 * Rewrites image URLs on one host so they ask for a resized WebP image, and works out display
 * sizes for images. resizeImageUrl parses the URL and returns it unchanged unless the host matches
 * and no width resize is set yet. It then swaps any image_process parameter for a fixed value,
 * with splitFragment and stripQuery keeping the fragment and rebuilding the path. fitImageSize
 * stands apart and shares no state.
 */
package com.altavik.feature.agent.home

import java.net.URI
import java.net.URLDecoder
import kotlin.math.roundToInt

internal object ImageUrlResizer {
    data class ImageSize(
        val width: Int,
        val height: Int,
    )

    /**
     * Adds a resize/webp `image_process` parameter to URLs on the image host,
     * unless an `image_process` value with a width resize is already present.
     */
    fun resizeImageUrl(url: String?): String? {
        if (url.isNullOrBlank()) {
            return url
        }
        /**
         * A URL that java.net.URI cannot parse is returned as given rather than throwing.
         */
        val uri = runCatching { URI(url) }.getOrNull() ?: return url
        val host = uri.host.orEmpty()
        /**
         * This is a substring check, so any host that contains the constant qualifies.
         */
        if (!host.contains(IMAGE_HOST)) {
            return url
        }
        val query = uri.rawQuery.orEmpty()
        val params = query.split('&')
            .filter { it.isNotBlank() }
        /**
         * The value is decoded so that an encoded comma still matches RESIZE_PREFIX.
         */
        val imageProcess = params.firstOrNull { it.substringBefore('=') == IMAGE_PROCESS_KEY }
            ?.substringAfter('=', "")
            ?.let { raw ->
                runCatching { URLDecoder.decode(raw, Charsets.UTF_8.name()) }
                    .getOrElse { raw }
            }
        /**
         * Only an existing width resize is kept; any other image_process value is dropped and
         * replaced below.
         */
        if (imageProcess?.contains(RESIZE_PREFIX) == true) {
            return url
        }
        val filtered = params.filterNot { it.substringBefore('=') == IMAGE_PROCESS_KEY }
        val newQuery = (filtered + "$IMAGE_PROCESS_KEY=$IMAGE_PROCESS_VALUE")
            .filter { it.isNotBlank() }
            .joinToString("&")
        /**
         * The raw string is used rather than the URI parts, so the fragment stays after the new
         * query.
         */
        val (base, fragment) = splitFragment(url)
        val rebuiltBase = stripQuery(base)
        return "$rebuiltBase?$newQuery$fragment"
    }

    fun fitImageSize(size: ImageSize?, maxWidth: Int, targetHeight: Int, fallbackHeight: Int): ImageSize {
        // Landscape, square or unknown sizes all get the full width and the fallback height.
        if (size == null || size.width >= size.height) {
            return ImageSize(maxWidth, fallbackHeight)
        }
        // A 300x600 image with targetHeight 400 gives 0.5 × 400 = 200, so the result is 200x400;
        // if maxWidth were 150, width would become 150.
        val width = (size.width.toFloat() / size.height * targetHeight).roundToInt()
            .coerceIn(1, maxWidth)
        return ImageSize(width, targetHeight)
    }

    private fun splitFragment(url: String): Pair<String, String> {
        val index = url.indexOf('#')
        if (index < 0) {
            return url to ""
        }
        return url.substring(0, index) to url.substring(index)
    }

    private fun stripQuery(url: String): String {
        val index = url.indexOf('?')
        return if (index >= 0) url.substring(0, index) else url
    }

    private const val IMAGE_HOST = "images.example"
    private const val IMAGE_PROCESS_KEY = "image_process"
    private const val RESIZE_PREFIX = "resize,w_"
    private const val IMAGE_PROCESS_VALUE = "resize,w_800/format,webp"
}
