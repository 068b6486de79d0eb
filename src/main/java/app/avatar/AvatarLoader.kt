/*
 * Loads a circular avatar into an ImageView only when needed and returns the state the caller
 * passes back as previous next time. A reload happens when there is no previous state, when the
 * URL without its query changes, or when the previous URL is within 60 seconds of its Expires
 * value and the new URL differs.
 */
package app.avatar

import android.widget.ImageView
import app.imageload.loadCircleImage

/**
 * 头像加载器：根据链接身份（去掉查询参数的 URL）与过期时间决定是否重新加载头像
 */
object AvatarLoader {

    fun loadAvatar(
        imageView: ImageView,
        avatarUrl: String?,
        defaultRes: Int,
        previous: AvatarDisplayState?,
        nowSeconds: Long = System.currentTimeMillis() / 1000L
    ): AvatarDisplayState {
        // A null or empty URL shows defaultRes and returns an all-null state, so the next
        // non-empty URL reloads because its identity differs.
        val url = avatarUrl?.takeIf { it.isNotEmpty() }
            ?: run {
                imageView.loadCircleImage(null, defaultRes)
                return AvatarDisplayState()
            }

        val identity = stripQuery(url)
        val expiresAtSeconds = parseExpiresAt(url)
        // 上次的链接距过期不足 60 秒且链接已变化时，需要重新加载
        val isNearExpiry = previous?.expiresAtSeconds?.let { nowSeconds >= it - 60 } == true &&
                previous?.loadUrl != url

        if (previous == null || previous.identity != identity || isNearExpiry) {
            imageView.loadCircleImage(url, defaultRes)
        }

        return AvatarDisplayState(
            identity = identity,
            loadUrl = url,
            expiresAtSeconds = expiresAtSeconds
        )
    }

    fun stripQuery(url: String): String = url.substringBefore('?')

    fun parseExpiresAt(url: String): Long? {
        val query = url.substringAfter('?', "").replace("\\u0026", "&")
        if (query.isEmpty()) return null
        return query.split('&')
            .asSequence()
            .mapNotNull(::parseQueryPair)
            .firstOrNull { it.first == "Expires" }
            ?.second
            ?.toLongOrNull()
    }

    @JvmStatic
    fun parseQueryPair(part: String): Pair<String, String>? {
        val separator = part.indexOf('=')
        // Parts with no '=' or an empty key are dropped; "Expires=" yields "", which toLongOrNull
        // turns into null.
        if (separator <= 0) return null
        return part.substring(0, separator) to part.substring(separator + 1)
    }
}
