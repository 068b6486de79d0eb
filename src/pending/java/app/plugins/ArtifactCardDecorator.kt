/*
 * Fills in runtime display fields on artifact cards in the feed, taking every value from the
 * decoration context. It resolves the card's download status first, then uses it both for the
 * saving and failed flags and, for skill artifacts, for the skill card state.
 */
package app.plugins

import app.chat.artifact.ArtifactKind
import com.cybetor.core.models.artifact.ArtifactDownloadRuntimeStatus
import com.altavik.feature.project_detail.chatv2.ProjectDetailFeedItem

object ArtifactCardDecorator : ChatPlugin {
    override fun accepts(request: ProjectDetailFeedDecorationRequest): Boolean {
        return request.item is ProjectDetailFeedItem.ArtifactCard
    }

    override fun handle(
        request: ProjectDetailFeedDecorationRequest,
        context: ProjectDetailFeedDecorationContext,
    ): ProjectDetailFeedItem {
        // The cast holds only when accepts returned true for this request, as DecorationChain
        // checks; any other item throws ClassCastException.
        val item = request.item as ProjectDetailFeedItem.ArtifactCard
        val status = context.resolveArtifactDownloadStatus(item)
        val skillCardUiState =
            if (item.node().artifactKind() == ArtifactKind.Skill) {
                context.resolveSkillCardUiState(
                    item,
                    status,
                    context.latestReadySkillCompareKey,
                )
            } else {
                item.skillCardUiState()
            }
        return item.copy(
            skillCardUiState = skillCardUiState,
            runtimeSaving = status == ArtifactDownloadRuntimeStatus.DOWNLOADING,
            runtimeDownloadFailed = status == ArtifactDownloadRuntimeStatus.FAILED,
            showImageEditingGuide =
                !context.hideImageEditingActions &&
                    item.nodeKey() == context.chatImageEditGuideVisibleNodeKey,
            hideImageEditingActions = context.hideImageEditingActions,
            websitePublishState =
                context.resolveWebsitePublishState(item),
        )
    }
}
