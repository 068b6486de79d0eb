/*
 * Plugin contract: the chain calls handle only after accepts returns true, and uses its item
 * instead.
 */
package app.plugins

import com.altavik.feature.project_detail.chatv2.ProjectDetailFeedItem

interface ChatPlugin {
    fun accepts(request: ProjectDetailFeedDecorationRequest): Boolean

    fun handle(
        request: ProjectDetailFeedDecorationRequest,
        context: ProjectDetailFeedDecorationContext,
    ): ProjectDetailFeedItem
}
