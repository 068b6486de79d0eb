/*
 * Rewrites image URLs so they carry a resize, quality or format instruction in one processing
 * query parameter. processUrl turns away input that is not an http(s) image URL or asks for
 * nothing, picks the Web or Oss style by host, and hands off to rewriteUrl. rewriteUrl builds the
 * value with buildResizeParams, removes any existing processing parameters and rebuilds the query
 * through replaceQuery. Blank or unparsable input comes back unchanged rather than throwing.
 */
package app.imageload

import java.net.URI
import java.net.URLDecoder
import java.util.Locale

/**
 * Both keys are handled as one family: any existing one is removed before the new one is appended,
 * so one processing parameter remains.
 */
internal val PROCESS_KEYS = setOf("image_process", "x-oss-process")
/**
 * The empty entry lets a path with no extension, such as ".../avatar", count as an image.
 */
private val IMAGE_EXTENSIONS = setOf("jpg", "jpeg", "png", "gif", "")

// Sizes that requested dimensions are rounded up to when snapping is enabled.
private val SIZE_STEPS = intArrayOf(
)

/**
 * Returns originUrl unchanged whenever a guard fails; skipIfProcessed and skipIfResized let
 * callers keep an already tuned URL instead of overwriting it.
 */
internal fun processUrl(
    originUrl: String,
    width: Int? = null,
    height: Int? = null,
    limit: Int? = null,
    quality: Int? = null,
    format: String? = null,
    mode: String? = null,
    snap: Boolean = true,
    skipIfProcessed: Boolean = false,
    skipIfResized: Boolean = false,
): String {
    if (originUrl.isBlank()) return originUrl
    // URI throws on illegal characters; that is caught and the input returned as is.
    val uri = runCatching { URI(originUrl) }.getOrNull() ?: return originUrl
    val host = uri.host.orEmpty()
    if (
        !uri.isHttpScheme() ||
        host.isBlank() ||
        !originUrl.isImageUrl() ||
        skipIfProcessed && originUrl.hasProcessParam() ||
        skipIfResized && originUrl.hasResizeParam() ||
        !needsProcessing(width, height, limit, quality, format)
    ) {
        return originUrl
    }

    return rewriteUrl(
        url = originUrl,
        mode = if (host.isOwnHost()) ProcessMode.Web else ProcessMode.Oss,
        width = width,
        height = height,
        limit = limit,
        quality = quality,
        format = format,
        resizeMode = mode,
        snap = snap,
    )
}

internal fun rewriteUrl(
    url: String,
    mode: ProcessMode,
    width: Int?,
    height: Int?,
    limit: Int?,
    quality: Int?,
    format: String?,
    resizeMode: String?,
    snap: Boolean,
): String {
    val uri = runCatching { URI(url) }.getOrNull() ?: return url
    val key = mode.processKey()
    val resize = buildResizeParams(width, height, limit, resizeMode, snap)
    // The styles differ in order and case: for quality 80 and width 200, Web gives
    // "quality,q_80/resize,w_200" and Oss gives "image/resize,w_200/quality,Q_80".
    val value = when (mode) {
        ProcessMode.Web -> listOfNotNull(
            quality?.let { "quality,q_${clampQuality(it)}" },
            resize,
            format?.takeIf { it.isNotBlank() }?.let { "format,$it" },
        ).joinToString("/")

        ProcessMode.Oss -> listOfNotNull(
            resize,
            format?.takeIf { it.isNotBlank() }?.let { "format,$it" },
            quality?.let { "quality,Q_${clampQuality(it)}" },
        ).takeIf { it.isNotEmpty() }
            ?.joinToString(prefix = "image/", separator = "/")
            .orEmpty()
    }
    // Either style yields an empty value when nothing applies, and then the URL is left untouched.
    if (value.isBlank()) return url

    // The raw query is split, so the other parameters keep the percent-encoding they arrived with.
    val kept = uri.rawQuery.orEmpty()
        .split('&')
        .filter { it.isNotBlank() && it.substringBefore('=') !in PROCESS_KEYS }
    // Dropping blanks avoids a leading "&" when no other parameters remain.
    val query = listOf(kept.joinToString("&"), "$key=$value")
        .filter { it.isNotBlank() }
        .joinToString("&")
    return url.replaceQuery(query)
}

internal fun buildResizeParams(
    width: Int?,
    height: Int?,
    limit: Int?,
    mode: String?,
    snap: Boolean,
): String? {
    // The segment order is fixed: limit, width, height, mode. Mode needs a positive width or
    // height, so limit 100 with mode "fill" and no width gives "resize,l_100".
    val parts = listOfNotNull(
        limit?.takeIf { it > 0 }?.let { "l_$it" },
        width?.takeIf { it > 0 }?.snapSize(snap)?.let { "w_$it" },
        height?.takeIf { it > 0 }?.snapSize(snap)?.let { "h_$it" },
        mode?.takeIf { (isPositive(width) || isPositive(height)) && it.isNotBlank() }?.let { "m_$it" },
    )
    return if (parts.isEmpty()) null else parts.joinToString(prefix = "resize,", separator = ",")
}

internal fun String.hasProcessParam(): Boolean = hasImageProcess() || hasOssProcess()

internal fun needsProcessing(
    width: Int?,
    height: Int?,
    limit: Int?,
    quality: Int?,
    format: String?,
): Boolean =
    isPositive(width) || isPositive(height) || isPositive(limit) ||
        quality != null ||
        format != null && format.isNotBlank()

internal fun String.hasImageProcess(): Boolean = hasQueryParam("image_process")

internal fun String.hasOssProcess(): Boolean = hasQueryParam("x-oss-process")

/**
 * Compares parameter names as raw, undecoded text between '?' and '#'.
 */
private fun String.hasQueryParam(name: String): Boolean {
    val start = indexOf('?')
    if (start < 0) return false
    val end = indexOf('#', start).let { if (it < 0) length else it }
    val query = substring(start + 1, end)
    return query.split('&').any { it.substringBefore('=') == name }
}

/**
 * Decodes each processing value and looks for a "/"-separated segment starting with "resize,", so
 * both "resize,w_200" and "image/resize,w_200" match.
 */
private fun String.hasResizeParam(): Boolean {
    val uri = runCatching { URI(this) }.getOrNull() ?: return false
    return uri.rawQuery.orEmpty()
        .split('&')
        .asSequence()
        .filter { it.isProcessKey() }
        .map { it.extractKey().decodeValue() }
        .any { value -> value.split('/').any { it.startsWith("resize,") } }
}

private fun String.isProcessKey(): Boolean = substringBefore('=') in PROCESS_KEYS

private fun String.extractKey(): String = substringAfter('=', "")

/**
 * Malformed percent escapes make decode throw, and then the undecoded text is used.
 */
private fun String.decodeValue(): String = runCatching {
    URLDecoder.decode(this, Charsets.UTF_8.name())
}.getOrDefault(this)

/**
 * Only the text after the last dot of the last path segment is checked, ignoring case, so
 * "a.PNG?x=1" passes.
 */
private fun String.isImageUrl(): Boolean {
    val path = substringBefore('#').substringBefore('?')
    val last = path.substringAfterLast('/')
    val ext = last.substringAfterLast('.', "").lowercase()
    return ext in IMAGE_EXTENSIONS
}

private fun URI.isHttpScheme(): Boolean {
    val scheme = scheme.orEmpty().lowercase()
    return scheme == "http" || scheme == "https"
}

private fun isPositive(value: Int?): Boolean = value != null && value > 0

/**
 * Matches the listed domains and any of their subdomains; a match selects the Web style.
 */
private fun String.isOwnHost(): Boolean {
    val host = lowercase()
    return host == "mainsite.example" || host.endsWith(".mainsite.example") ||
        host == "altsite.example" || host.endsWith(".altsite.example")
}

private fun ProcessMode.processKey(): String = when (this) {
    ProcessMode.Web -> "image_process"
    ProcessMode.Oss -> "x-oss-process"
}

/**
 * Drops any existing query, keeps the fragment after the new query, and always writes a "?".
 */
private fun String.replaceQuery(query: String): String {
    val hashIndex = indexOf('#')
    val withoutFragment = if (hashIndex >= 0) substring(0, hashIndex) else this
    val fragment = if (hashIndex >= 0) substring(hashIndex) else ""
    val queryIndex = withoutFragment.indexOf('?')
    val base = if (queryIndex >= 0) withoutFragment.substring(0, queryIndex) else withoutFragment
    return "$base?$query$fragment"
}

/**
 * Quality 0 becomes 1 and 150 becomes 100.
 */
private fun clampQuality(quality: Int): Int = quality.coerceIn(1, 100)

private fun Int.snapSize(snap: Boolean): Int = if (snap) roundUpToStep() else this

/**
 * Returns the first step strictly greater than the value, or the value itself when no step is
 * larger.
 */
private fun Int.roundUpToStep(): Int {
    for (step in SIZE_STEPS) {
        if (step > this) return step
    }
    return this
}
