/*
 * Holds the screen state and resolver callbacks that decorators read while rewriting feed items.
 * Every field has a default, so EMPTY and partial copies work without any resolver; the default
 * skill and website resolvers return null and Hidden.
 */
package app.plugins

import app.timeline.ModelIconState
import com.cybetor.core.models.artifact.ArtifactDownloadRuntimeStatus
import com.altavik.feature.project_detail.chatv2.ProjectDetailFeedItem
import project.skill.SkillCardUiState

data class ProjectDetailFeedDecorationContext(
    val routeScheduledTaskId: String = "",
    val scheduleDetailCheckingIds: Set<String> = emptySet(),
    val scheduleRunInFlightIds: Set<String> = emptySet(),
    val artifactDownloadStatusByKey: Map<String, ArtifactDownloadRuntimeStatus> = emptyMap(),
    val resolveArtifactDownloadStatusKey: (ProjectDetailFeedItem.ArtifactCard) -> String = { "" },
    val latestReadySkillCompareKey: String? = null,
    val resolveSkillCardUiState: (ProjectDetailFeedItem.ArtifactCard, ArtifactDownloadRuntimeStatus?, String?) -> SkillCardUiState? =
        { _, _, _ -> null },
    val resolveWebsitePublishState: (ProjectDetailFeedItem.ArtifactCard) -> ModelIconState =
        { ModelIconState.Hidden },
    val chatImageEditGuideVisibleNodeKey: String? = null,
    val hideImageEditingActions: Boolean = false,
) {
    fun resolveArtifactDownloadStatus(item: ProjectDetailFeedItem.ArtifactCard): ArtifactDownloadRuntimeStatus? {
        // The resolved key is trimmed before lookup, so " a1 " finds the entry stored under "a1";
        // a blank key, or one not in the map, gives a null status.
        val statusKey = resolveArtifactDownloadStatusKey(item).trim()
        if (statusKey.isBlank()) return null
        return artifactDownloadStatusByKey[statusKey]
    }

    companion object {
        val EMPTY = ProjectDetailFeedDecorationContext()
    }
}
