/*
 * Turns a share URL into a ShareLink: the fragment is dropped, the path decides the chat flow, and
 * the token comes from the first matching query pair, else from the last path segment. Blank input
 * or a URL with no token yields null.
 */
package app.projectdetail.sharefeed

import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import java.util.Locale

internal object ShareUrlParser {
    private val TOKEN_KEYS = setOf("share_token", "shareToken", "token")
    private val PATH_PREFIX = listOf("web", "share", "chat")

    /** 去掉 query / fragment 后是否是对话分享路径 */
    private fun isChatPath(pathWithoutQuery: String): Boolean {
        val parts = pathWithoutQuery
            .replace("://", "/")
            .trim('/')
            .split('/')
            .filter { it.isNotBlank() }
            .map { it.lowercase(Locale.ROOT) }
        if (parts.size < PATH_PREFIX.size) return false
        // The prefix may sit anywhere in the path, and the comparison ignores case because of the
        // lowercasing above.
        return parts.windowed(PATH_PREFIX.size).any { it == PATH_PREFIX }
    }

    /**
     * Malformed escapes, such as a lone '%', make decode throw, so the raw text is kept instead.
     */
    private fun safeDecode(value: String): String =
        runCatching { URLDecoder.decode(value, StandardCharsets.UTF_8.name()) }
            .getOrDefault(value)

    /** 单个 `key=value` 中解析出 token。 */
    private fun parseTokenPair(pair: String): String? {
        val key = safeDecode(pair.substringBefore('='))
        // A pair without '=' gets an empty value and is therefore skipped.
        val value = safeDecode(pair.substringAfter('=', ""))
        return value.takeIf { key in TOKEN_KEYS && value.isNotBlank() }
    }

    private fun findTokenInQuery(query: String): String? {
        if (query.isBlank()) return null
        return query.split('&').asSequence().mapNotNull(::parseTokenPair).firstOrNull()
    }

    /**
     * 解析分享地址
     */
    fun parseShareUrl(shareUrl: String?): ShareLink? {
        val raw = shareUrl?.trim().orEmpty()
        if (raw.isBlank()) return null
        val beforeFragment = raw.substringBefore('#')
        val path = beforeFragment.substringBefore('?').trim('/')
        val flow = if (isChatPath(path)) ChatFlow.ChatV2 else ChatFlow.Unknown

        // A query token wins over the path, e.g. "/web/share/chat?token=a%20b" gives "a b" with
        // flow ChatV2.
        val fromQuery = findTokenInQuery(beforeFragment.substringAfter('?', ""))
        val fromPath = path
            .substringAfterLast('/')
            .takeIf { it.isNotBlank() }
            // 在 chat 分享页里 `chat` 只是路由段，不应被当成 token。
            ?.takeUnless { flow == ChatFlow.ChatV2 && it.equals("chat", ignoreCase = true) }
        return (fromQuery ?: fromPath)?.let { ShareLink(shareToken = it, chatFlow = flow) }
    }

    fun getShareToken(shareUrl: String?): String? = parseShareUrl(shareUrl)?.shareToken
}
