/*
 * Turns a favorite toggle request into a call on one of two remote favorite endpoints and reports
 * tracking events around that call. `fetch` derives the action from `targetFavorite`. When a
 * tracking context is present, it sends a click event before the request starts. It then picks the
 * gateway or creation endpoint by `source` and turns any thrown exception into
 * `ProjectFavoriteResult.Failure`. A state event with the outcome follows, for `Project` contexts
 * only. The private mappers build short-lived card models whose only meaningful field for the
 * events is the favorite flag.
 */
package app.data.repository

import com.cybetor.core.models.chat.ProjectDetailVersion
import com.altavik.feature.project.list.OperationResult
import com.altavik.feature.project.list.ProjectCardUiModel
import app.navigation.FavoriteKind
import app.navigation.ProjectDetailFetcher
import app.navigation.ProjectFavoriteRequest
import app.navigation.ProjectFavoriteResult
import app.navigation.ProjectTrackContext
import app.project.list.FavoriteAction
import app.project.list.ProjectSessionStatus
import app.project.list.ProjectSource
import app.project.list.ProjectTrackEvents
import app.project2.ArtifactTrackingEvents
import app.project2.ProjectProductFileUiModel
import app.project2.ResourceTypeResolver
import app.project2.StarAction

/**
 * 收藏同步用例。
 *
 * 把"改状态 + 上报埋点 + 映射错误"三件事合并到一处：
 * - 按 [FavoriteKind] 选对收藏接口（网关 / 创作）
 * - 点击瞬间投递一次 CardStarClick 埋点
 * - 接口返回后投递 CardStarState 埋点 + 返回 [ProjectFavoriteResult]
 *
 * 调用方只需注入 [ProjectDetailFetcher]，不关心埋点时机 / 错误映射。
 */
internal class FavoriteSyncUseCase(private val repository: RemoteDataSource) : ProjectDetailFetcher {

    override suspend fun fetch(request: ProjectFavoriteRequest): ProjectFavoriteResult {
        // A target of true means the user is adding the favorite; false means removing it.
        val action = if (request.targetFavorite) FavoriteAction.Add else FavoriteAction.Remove
        // 点击时机：请求发起前投递，不等接口返回
        request.trackContext?.let { pushFavorite(it, action, request.targetFavorite) }

        // Any throwable from the endpoint ends up here. The endpoint's return value is discarded,
        // so success means only that the call did not throw.
        val failure = runCatching {
            // Both repository methods are taken as references of the same suspend type, so the
            // `when` only picks one. Both receive `resourceId`, `scopeType` and `targetFavorite`
            // in that order.
            val setFavorite: suspend (String, Int, Boolean) -> Any? = when (request.source) {
                FavoriteKind.Gateway -> repository::setGatewayFavorite
                FavoriteKind.Creation -> repository::setCreationFavorite
            }
            setFavorite(request.resourceId, request.scopeType, request.targetFavorite)
        }.exceptionOrNull()

        return if (failure == null) {
            // A state event is sent only after the request has finished, so it always follows the
            // click event sent earlier.
            request.trackContext?.let {
                pushListEvent(it, action, OperationResult.Success)
            }
            ProjectFavoriteResult.Success
        } else {
            // 接口失败时发 Failure
            request.trackContext?.let {
                // `errorMessage` falls back to the exception's class name, so the event always
                // carries non-blank text.
                pushListEvent(it, action, OperationResult.Fail(errorMessage(failure)))
            }
            // The result keeps the raw message, which may be null, plus the exception's simple
            // class name.
            ProjectFavoriteResult.Failure(failure.message, failure::class.java.simpleName)
        }
    }

    /**
     * Both context kinds produce a click event. `Artifact` maps `targetFavorite` to
     * `Star`/`Unstar` and does not pass the `FavoriteAction`.
     */
    private fun pushFavorite(context: ProjectTrackContext, action: FavoriteAction, targetFavorite: Boolean) {
        when (context) {
            is ProjectTrackContext.Project -> ProjectTrackEvents
                // isFavorited 是点击前状态，targetFavorite=true 表示"点击前未收藏"
                .cardStarClickEvent(context.sessionToProject(isFavorited = !targetFavorite), action, context.from)
                .track()
            is ProjectTrackContext.Artifact -> ArtifactTrackingEvents
                // isFavorited 是点击前状态，targetFavorite=true 表示"点击前未收藏"
                .trackStarClick(context.creationToProject(isFavorited = !targetFavorite), if (targetFavorite) StarAction.Star else StarAction.Unstar, context.from)
                .track()
        }
    }

    private fun pushListEvent(context: ProjectTrackContext, action: FavoriteAction, result: OperationResult) {
        // `Artifact` contexts get no state event at all, for success or failure.
        if (context !is ProjectTrackContext.Project) return
        // This is the state before the click, so it matches the `!targetFavorite` used for the
        // click event. For example, a `Remove` action means the item was favorited beforehand.
        ProjectTrackEvents
            .cardStarStateEvent(context.sessionToProject(isFavorited = action == FavoriteAction.Remove), action, context.from, result)
            .track()
    }

    /**
     * Each id falls back to the other when blank. With `sessionId` "" and `projectId` "p1`", the
     * card gets itemId "session:p1" and both route ids "p1". If both are blank, both stay blank.
     */
    private fun ProjectTrackContext.Project.sessionToProject(isFavorited: Boolean): ProjectCardUiModel {
        val idForView = sessionId.ifBlank { projectId }
        val resolvedProjectId = projectId.ifBlank { idForView }
        // Display-only fields are zeroed or empty. `routeDetailVersion` is `CHAT_V1` only when
        // `chatFlow` is exactly "legacy"; any other value, blank included, gives `CHAT_V2`.
        return ProjectCardUiModel(
            itemId = "session:$idForView",
            title = projectName,
            timeLabel = "",
            inputCount = 0,
            outputCount = 0,
            primaryFileType = "",
            skillId = "",
            artifactTypes = emptyList(),
            status = ProjectSessionStatus.Idle,
            isFavorite = isFavorited,
            source = ProjectSource.Session,
            updatedAt = 0L,
            routeSessionId = idForView,
            routeProjectId = resolvedProjectId,
            routeProjectName = projectName,
            routeDetailVersion = if (chatFlow == "legacy") ProjectDetailVersion.CHAT_V1 else ProjectDetailVersion.CHAT_V2,
            routeChatFlow = chatFlow,
        )
    }

    /**
     * A blank `title` falls back to `name`. `artifactId` fills both `itemId` and `resourceId`, and
     * `filterType` is resolved from the context's own type fields.
     */
    private fun ProjectTrackContext.Artifact.creationToProject(isFavorited: Boolean): ProjectProductFileUiModel {
        return ProjectProductFileUiModel(
            itemId = artifactId,
            title = title.ifBlank { name },
            versionLabel = "",
            filterType = ResourceTypeResolver.resolveType(fileType, businessType, kind, viewType, mimeType, name, title),
            isFavorite = isFavorited,
            sizeLabel = "",
            fileUrl = "",
            resourceId = artifactId,
            mimeType = mimeType,
            fileType = fileType,
            projectId = projectId,
        )
    }

    /** 接口失败时的错误文案：优先取 message，没有就用类型名兜底，保证埋点字段非空。 */
    private fun errorMessage(throwable: Throwable): String =
        throwable.message?.takeIf { it.isNotBlank() } ?: throwable::class.java.simpleName
}
