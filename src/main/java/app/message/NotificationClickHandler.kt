/*
 * Routes a tap on a notification list item through the injected callbacks. Downloaded file items
 * start a download, and other items open their redirect deeplink. Every tap marks the item read.
 */
package app.message

import app.bridge.LinkSource
import com.cybetor.core.models.artifact.ArtifactDownloadRequest
import message.list.MessageListItem
import message.list.isDownloaded
import java.net.URI

class NotificationClickHandler(
    private val openDeeplink: (url: String, source: LinkSource) -> Boolean,
    private val downloadFile: (request: ArtifactDownloadRequest) -> Unit,
    private val markRead: (MessageListItem) -> Unit,
    private val onDeeplinkUnhandled: (url: String) -> Unit,
) {

    fun markItemRead(item: MessageListItem) {
        markRead(item)
    }

    fun handleClick(item: MessageListItem) {
        if (item.isDownloaded()) {
            // A null request, for example from a blank file URL, skips the download, but the item
            // is still marked read.
            ArtifactUtils.buildDownloadRequest(item)?.let { downloadFile(it) }
            markRead(item)
            return
        }

        val url = item.message.parsedContent.appRedirectUrl.orEmpty().trim()
        // Project links log a push click first; a malformed URL or a missing id logs an empty
        // project id.
        if (url.contains("project?id=")) {
            val projectId = runCatching { ArtifactUtils.getQueryParam(URI(url), "id") }.getOrNull()
            NotificationTracking.trackNewPushClick(projectId = projectId ?: "")
        }
        if (url.isNotEmpty()) {
            val opened = openDeeplink(url, LinkSource.PUSH_MESSAGE)
            if (!opened) {
                onDeeplinkUnhandled(url)
            }
        }
        markRead(item)
    }
}
