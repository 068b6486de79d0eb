/*
 * Tracks knowledge-folder links in chat markdown and routes link taps. openLink reports a click
 * for a knowledge link, then hands the URL to LinkRouter. reportLinks scans markdown for URLs and
 * reports each question and folder pair once, using a set the caller owns.
 */
package chat.message

import android.content.Context
import app.projectdetail2.DrivePathTracker
import chat.links.LinkRouter

/**
 * Markdown 消息链接处理辅助。
 *
 * 对应 Chat V2 外链路径追踪并把目录链接统一交给 [LinkRouter] 处理。
 */
internal object MarkdownLinkHandler {

    /**
     * Stops at whitespace and at ) ] } > or a double quote, so a URL in markdown link syntax ends
     * before the closing parenthesis.
     */
    private val URL_PATTERN = Regex("""https?://[^\s)\]}>"]+""")

    fun openLink(
        context: Context,
        rawUrl: String,
        sessionId: String,
        questionId: String,
    ): Boolean {
        // Tracking needs a question id; without one the link is still routed.
        if (questionId.isNotBlank()) {
            LinkRouter.parseKnowledgeUrl(rawUrl)?.let { link ->
                DrivePathTracker.trackDrivePathClick(
                    sessionId = sessionId,
                    questionId = questionId,
                    folderId = link.folderId,
                )
            }
        }
        // Returns LinkRouter's result whether or not the click was tracked.
        return LinkRouter.handleUrl(context, rawUrl)
    }

    fun reportLinks(
        markdown: String,
        sessionId: String,
        questionId: String,
        reportedFolderIds: MutableSet<String>,
    ) {
        // Without a question id nothing is reported and the set is left untouched.
        if (questionId.isBlank()) return

        URL_PATTERN.findAll(markdown)
            .mapNotNull { match -> LinkRouter.parseKnowledgeUrl(match.value) }
            .forEach { link ->
                val folderKey = link.folderId.orEmpty()
                // A null folder id becomes empty, so all such links for one question share one
                // key.
                val dedupKey = "$questionId:$folderKey"
                // add returns false for a key already present, so repeated calls with the same set
                // report each pair only once.
                if (reportedFolderIds.add(dedupKey)) {
                    DrivePathTracker.trackDrivePathShow(
                        sessionId = sessionId,
                        questionId = questionId,
                        folderId = link.folderId,
                    )
                }
            }
    }
}
