/*
 * Sorts a chat link into one ProjectDetailFeedItem kind and opens the matching screen. handleUrl
 * binds the four openers to a Context and passes them to dispatchLink. dispatchLink calls
 * resolveLink and runs the one opener that matches the kind. resolveLink checks that the text has
 * no whitespace, an http or https scheme, and a URI with a host. It then tries the knowledge-base
 * path on allowed hosts before looking for an audio or video extension, and otherwise falls back
 * to in-app web.
 */
package chat.links

import android.content.Context
import com.cybetor.core.models.resource.ResourceFileType
import com.cybetor.core.models.resource.ResourceInfo
import com.therouter.TheRouter
import java.net.URI
import app.knowledge4.KnowledgeMaterialGateway
import app.knowledge4.PreviewType

/**
 * 聊天内链接路由。
 */
object LinkRouter {

    private val SCHEME_PATTERN = Regex("^[A-Za-z][A-Za-z0-9+.-]*:")
    private fun openInAppWeb(context: Context, url: String) {
        TheRouter.build("/web")
            .withString("url", url)
            .navigation(context)
    }

    /**
     * Builds a ResourceInfo whose id, name and fileUrl are all the link itself, and requests a
     * read-only preview that is not a favourite. If TheRouter returns no gateway, the ?. call does
     * nothing.
     */
    private fun openMediaPreview(context: Context, url: String, fileType: String) {
        TheRouter.get(KnowledgeMaterialGateway::class.java)
            ?.previewResource(
                context = context,
                resourceInfo = ResourceInfo(
                    id = url,
                    parentId = "",
                    name = url,
                    fileType = fileType,
                    fileUrl = url,
                ),
                isFav = false,
                previewType = PreviewType.KNOWLEDGE,
                editable = false,
                deletable = false,
            )
    }

    private fun openKnowledgeFolder(context: Context, folderId: String) {
        TheRouter.get(KnowledgeMaterialGateway::class.java)?.openStandaloneFolder(
            context = context,
            folderId = folderId,
        )
    }

    private fun openKnowledgeRoot(context: Context) {
        TheRouter.get(KnowledgeMaterialGateway::class.java)?.openKnowledgeHome(context)
    }

    /**
     * Accepts an exact host or any subdomain of it. The leading dot in each suffix stops
     * "xalpha.example" from matching. The host must already be lowercase.
     */
    fun isAllowedHost(host: String): Boolean {
        return host == "alpha.example" || host.endsWith(".alpha.example") ||
                host == "beta.example" || host.endsWith(".beta.example") ||
                host == "gamma.example" || host.endsWith(".gamma.example")
    }

    fun parseKnowledgeLink(uri: URI): KnowledgePathLink? {
        // Lowercasing first lets "Alpha.Example" pass. A URI without a parsed host yields null.
        val host = uri.host?.lowercase(java.util.Locale.US) ?: return null
        if (!isAllowedHost(host)) return null

        // Blank segments are dropped, so "/knowledge-base//abc/" becomes ["knowledge-base",
        // "abc"].
        val segments = uri.path
            .orEmpty()
            .split('/')
            .filter { it.isNotBlank() }
        if (segments.isEmpty() || segments.first() != "knowledge-base") {
            return null
        }

        // Only the second segment is kept: "/knowledge-base/abc/def" gives "abc", and
        // "/knowledge-base" gives null (the root).
        val folderId = segments.getOrNull(1)?.takeIf { it.isNotBlank() }
        return KnowledgePathLink(
            folderId = folderId,
        )
    }

    /**
     * Uses the text after the last slash, then after its last dot, so "/v/Clip.MP4" yields "mp4"
     * if ResourceFileType classes it as audio or video. A missing or trailing dot returns null.
     */
    fun getMediaFileExtension(url: String): String? {
        val fileName = url.substringAfterLast('/')
        val dot = fileName.lastIndexOf('.')
        if (dot < 0 || dot == fileName.lastIndex) return null
        val ext = fileName.substring(dot + 1).lowercase(java.util.Locale.US)
        val mediaType = ResourceFileType.parse(ext)
        if (mediaType in ResourceFileType.AUDIO_FILES || mediaType in ResourceFileType.VIDEO_FILES) {
            return ext
        }
        return null
    }

    /**
     * Returns true when the link was opened here, and false when the caller must handle it.
     */
    fun handleUrl(context: Context, rawUrl: String): Boolean {
        return dispatchLink(
            rawUrl = rawUrl,
            openInAppWeb = { openInAppWeb(context, it) },
            openMediaPreview = { url, fileType -> openMediaPreview(context, url, fileType) },
            openKnowledgeFolder = { openKnowledgeFolder(context, it) },
            openKnowledgeRoot = { openKnowledgeRoot(context) },
        )
    }

    /**
     * The openers are passed as lambdas, so routing needs no Context and can run with stub
     * callbacks.
     */
    fun dispatchLink(
        rawUrl: String,
        openInAppWeb: (url: String) -> Unit,
        openMediaPreview: (url: String, fileType: String) -> Unit,
        openKnowledgeFolder: (folderId: String) -> Unit,
        openKnowledgeRoot: () -> Unit,
    ): Boolean {
        return when (val item = resolveLink(rawUrl)) {
            is ProjectDetailFeedItem.InAppWeb -> {
                openInAppWeb(item.url)
                true
            }

            is ProjectDetailFeedItem.ArtifactCard -> {
                openMediaPreview(item.url, item.fileType)
                true
            }

            is ProjectDetailFeedItem.KnowledgeFolder -> {
                openKnowledgeFolder(item.folderId)
                true
            }

            ProjectDetailFeedItem.KnowledgeRoot -> {
                openKnowledgeRoot()
                true
            }

            // Other is the only kind that is not opened.
            ProjectDetailFeedItem.Other -> false
        }
    }

    fun resolveLink(rawUrl: String): ProjectDetailFeedItem {
        val url = rawUrl.trim()
        if (url.isEmpty() || url.any { it.isWhitespace() }) return ProjectDetailFeedItem.Other
        if (!SCHEME_PATTERN.containsMatchIn(url)) return ProjectDetailFeedItem.Other

        val scheme = url.substringBefore(':').lowercase(java.util.Locale.US)
        if (scheme != "http" && scheme != "https") return ProjectDetailFeedItem.Other

        // A URISyntaxException becomes Other. A URI can parse without a host, which the next check
        // rejects.
        val uri = runCatching { URI(url) }.getOrNull() ?: return ProjectDetailFeedItem.Other
        if (uri.host.isNullOrBlank()) return ProjectDetailFeedItem.Other

        // Knowledge links win, so a ".mp4" under /knowledge-base on an allowed host opens the
        // folder, not a preview.
        val knowledgeLink = parseKnowledgeLink(uri)
        if (knowledgeLink != null) {
            val folderId = knowledgeLink.folderId
            return if (folderId != null) {
                ProjectDetailFeedItem.KnowledgeFolder(folderId)
            } else {
                ProjectDetailFeedItem.KnowledgeRoot
            }
        }

        // Only the path is checked, so "?f=a.mp3" does not count. The card keeps the full trimmed
        // url.
        val fileExt = getMediaFileExtension(uri.path.orEmpty())
        return if (fileExt != null) {
            ProjectDetailFeedItem.ArtifactCard(url, fileExt)
        } else {
            ProjectDetailFeedItem.InAppWeb(url)
        }
    }

    /**
     * Applies the same text and scheme checks as resolveLink, but returns the knowledge link
     * itself, or null for any rejected or non-knowledge URL.
     */
    fun parseKnowledgeUrl(rawUrl: String): KnowledgePathLink? {
        val url = rawUrl.trim()
        if (url.isEmpty() || url.any { it.isWhitespace() }) return null
        if (!SCHEME_PATTERN.containsMatchIn(url)) return null

        val scheme = url.substringBefore(':').lowercase(java.util.Locale.US)
        if (scheme != "http" && scheme != "https") return null

        val uri = runCatching { URI(url) }.getOrNull() ?: return null
        return parseKnowledgeLink(uri)
    }
}
