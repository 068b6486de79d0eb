/*
 * Loads the project list from two backends and turns both into ProjectCardUiModel cards: a legacy
 * resource API paged by offset and a chat session API paged by page number. For the All and
 * Favorite filters the two card lists are merged by update time; scheduled sessions come from a
 * third endpoint and are never merged. Every network call passes through a parse helper that turns
 * each non-success ApiResult into a thrown exception, so callers get either data or an error.
 * Per-item actions (delete, rename, favorite) branch on the card's ProjectSource and resolve the
 * id from the route fields; for legacy cards they fall back to the prefixed itemId.
 */
package com.altavik.feature.project.list

import android.content.Context
import chat.api.ChatSessionApi
import com.cybetor.core.models.chat.ProjectDetailVersion
import com.cybetor.core.models.project.FileInfoItem
import com.cybetor.core.models.project.OutfileList
import com.cybetor.core.models.project.ProjectInfo
import com.cybetor.core.models.resource.ResourceList
import com.cybetor.core.models.resource.ResourceTimeFormatter
import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.shared.chatv2.domain.ChatV2SessionListItem
import com.altavik.shared.chatv2.domain.ChatV2SessionListResponse
import com.altavik.shared.chatv2.domain.ChatV2SessionReadResponse
import com.altavik.shared.chatv2.domain.ChatV2SessionRenameRequest
import com.altavik.shared.chatv2.domain.ChatV2SessionRenameResponse
import com.altavik.shared.chatv2.domain.ChatV2SessionStatusBatchRequest
import com.altavik.shared.chatv2.domain.ChatV2SessionStatusBatchResponse
import app.landemex.LogRegistry
import app.data.repository.RemoteDataSource
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeParseException
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.longOrNull
import app.project.artifact.NetworkException
import app.project.list.ProjectFilter
import app.project.list.ProjectLegacyStatusResult
import app.project.list.ProjectListLoadResult
import app.project.list.ProjectListPagingState
import app.project.list.ProjectNameException
import app.project.list.ProjectListRepository as ProjectRepository
import app.project.list.ProjectResourceApi
import app.project.list.ProjectSessionStatus
import app.project.list.ProjectSessionStatusPatch
import app.project.list.ProjectSource
import app.project.list.ProjectStatusException
import app.project.list.SessionListCallback
import app.project.list.formatFileInfoDetails
import com.altavik.feature.project.list.previewList as formatStringList
import app.project.list.truncateText
import app.project.list.normalizeAndTruncate as truncateTitle
import app.common.ids.formatRelativeTime

/**
 * Holds no mutable state apart from the Json instance; paging position enters through
 * ProjectListPagingState and leaves through ProjectListLoadResult.
 */
class ProjectListRepository(
    private val projectListApi: ProjectResourceApi,
    private val sessionListApi: ChatSessionApi,
    private val context: Context,
    private val cache: SessionListCallback,
    private val favoriteRepository: RemoteDataSource,
) : ProjectRepository {

    /**
     * Used only to decode scheduled session payloads; unknown keys are skipped, so extra server
     * fields do not fail decoding.
     */
    private val json: Json = Json { ignoreUnknownKeys = true }

    override suspend fun queryProjects(
        filter: ProjectFilter,
        query: String?,
        pagingState: ProjectListPagingState,
        forceRefresh: Boolean,
    ): ProjectListLoadResult {
        // Scheduled takes no query, so search text is dropped for that filter; All and Favorite
        // share loadSessions and differ only in favoriteOnly.
        return when (filter) {
            ProjectFilter.All -> loadSessions(query, pagingState, forceRefresh)
            ProjectFilter.Favorite -> loadSessions(query, pagingState, forceRefresh, favoriteOnly = true)
            ProjectFilter.Scheduled -> loadScheduledSessions(pagingState, forceRefresh)
        }
    }

    /**
     * Forced reload from the first page, with projectId passed as the search text for both
     * sources.
     */
    override suspend fun removeProject(projectId: String): ProjectListLoadResult {
        return loadSessions(projectId, ProjectListPagingState(), forceRefresh = true)
    }

    /**
     * Not forced, so the legacy offset and session page are taken from pagingState and loading
     * continues from the previous result.
     */
    override suspend fun updateProjectFilter(query: String?, pagingState: ProjectListPagingState): ProjectListLoadResult {
        return loadSessions(query, pagingState, forceRefresh = false)
    }

    /**
     * Builds a result from cached data only, with no network call. Returns null only when both
     * caches are empty; a missing side adds no items and default paging.
     */
    override suspend fun fetchAllProjects(): ProjectListLoadResult? {
        val resources = cache.getResources()
        val sessions = cache.getSessionList()
        if (resources == null && sessions == null) return null
        val legacy = resources?.pList ?: emptyList<ProjectInfo>()
        val legacyItems = legacy.map { mapProjectInfo(it) }
        val sessionItems = (sessions?.items ?: emptyList<ChatV2SessionListItem>()).map { mapChatSession(it) }
        val mergedItems = mergeSorted(legacyItems, sessionItems)
        val legacyOffset = resources?.offset ?: 0
        val legacyHasMore = resources?.hasMore ?: false
        // Next page to request is one past the cached page, or 1 when no session page is cached,
        // the same rule loadSessions applies.
        val sessionsPage = if (sessions != null) sessions.page + 1 else 1
        val sessionsLoaded = sessions?.items?.size ?: 0
        val sessionsTotal = sessions?.total ?: 0
        return ProjectListLoadResult(
            items = mergedItems,
            legacyOffset = legacyOffset,
            legacyHasMore = legacyHasMore,
            sessionsPage = sessionsPage,
            sessionsLoaded = sessionsLoaded,
            sessionsTotal = sessionsTotal,
        )
    }

    /**
     * Trims the id and rejects blank input before the call. The patch uses the server's session id
     * when it is non-blank, else the trimmed input, and carries only the unread count.
     */
    override suspend fun fetchProject(sessionId: String): ProjectSessionStatusPatch {
        val normalized = sessionId.trim()
        if (normalized.isBlank()) error("mark_session_read missing session id")
        val response = parseSessionReadResponse(sessionListApi.readSession(normalized))
        val resolved = response.sessionId.ifBlank { normalized }
        return ProjectSessionStatusPatch(resolved, unreadCount = response.unreadCount)
    }

    /**
     * Legacy cards are favorited through the creation call; both session kinds go through the
     * gateway call.
     */
    override suspend fun updateProject(item: ProjectCardUiModel, isFavorite: Boolean) {
        when (item.source) {
            ProjectSource.Legacy -> setLegacyFavorite(item, isFavorite)
            ProjectSource.Session,
            ProjectSource.ScheduledSession,
            -> setSessionFavorite(item, isFavorite)
        }
    }

    /**
     * Ids are trimmed, blanks dropped and duplicates removed; an empty result returns the default
     * value with no server call. E.g. [" a", "a", ""] sends only ["a"].
     */
    override suspend fun fetchLegacyStatuses(ids: List<String>): ProjectLegacyStatusResult {
        val normalized = ids.map { it.trim() }.filter { it.isNotEmpty() }.distinct()
        if (normalized.isEmpty()) {
            return ProjectLegacyStatusResult()
        }
        val response = projectListApi.fetchStatusList(ProjectStatusListRequest(normalized)).parseProjectStatusResponse()
        // A project counts as Generating when it has at least one task; rows with a blank project
        // id are skipped.
        val statusItems = response.taskIngCounts
            .filter { !it.projectId.isBlank() }
            .map {
                ProjectSessionStatusPatch(
                    sessionId = it.projectId,
                    status = if (it.taskCount > 0) {
                        ProjectSessionStatus.Generating
                    } else {
                        ProjectSessionStatus.Idle
                    },
                )
            }
        // The server's poll interval is returned unchanged alongside the patches.
        return ProjectLegacyStatusResult(
            patches = statusItems,
            pollIntervalSeconds = response.pollIntervalSeconds,
        )
    }

    override suspend fun deleteProject(item: ProjectCardUiModel) {
        when (item.source) {
            ProjectSource.Session,
            ProjectSource.ScheduledSession,
            -> deleteSession(item)

            ProjectSource.Legacy -> deleteLegacyProject(item)
        }
    }

    /**
     * Same normalization as fetchLegacyStatuses, then capped at the first 20 ids. E.g. 25 distinct
     * ids query only the first 20, and the other 5 get no patch.
     */
    override suspend fun fetchSessionStatuses(ids: List<String>): List<ProjectSessionStatusPatch> {
        val normalized = ids.map { it.trim() }.filter { it.isNotEmpty() }.distinct().take(20)
        if (normalized.isEmpty()) {
            return emptyList()
        }
        val response = parseSessionStatusBatchResponse(
            sessionListApi.batchUpdateStatus(ChatV2SessionStatusBatchRequest(normalized)),
        )
        // Here only busy decides Generating; unreadCount comes from each status item.
        return response.items.map { item ->
            ProjectSessionStatusPatch(
                sessionId = item.sessionId,
                status = if (item.busy) {
                    ProjectSessionStatus.Generating
                } else {
                    ProjectSessionStatus.Idle
                },
                unreadCount = item.unreadCount,
            )
        }
    }

    /**
     * Returns the name the server reports, or the requested name when the response has none.
     */
    override suspend fun renameProject(item: ProjectCardUiModel, name: String): String {
        return when (item.source) {
            ProjectSource.Legacy -> renameLegacyProject(item, name)
            ProjectSource.Session,
            ProjectSource.ScheduledSession,
            -> renameSession(item, name)
        }
    }

    /**
     * Forced reload from the first page with projectId as the search text. A null id acts as no
     * query, because loadSessions maps null to no legacy term and to an empty session filter.
     */
    override suspend fun toggleFavorite(projectId: String?): ProjectListLoadResult {
        return loadSessions(projectId, ProjectListPagingState(), forceRefresh = true)
    }

    /**
     * The id is routeProjectId, or itemId with the legacy prefix removed. E.g. itemId "legacy:42"
     * with an empty route id deletes "42".
     */
    private suspend fun deleteLegacyProject(item: ProjectCardUiModel) {
        val projectId = item.routeProjectId.ifBlank { item.itemId.removePrefix(LEGACY_ID_PREFIX) }
        if (projectId.isBlank()) error("delete_legacy missing project id")
        projectListApi.deleteResource(ProjectDeleteRequest(ids = listOf(projectId)))
            .parseSuccessUnit("delete_legacy")
    }

    /**
     * Sessions fall back to routeProjectId, which the session mappers set to the same id as
     * routeSessionId.
     */
    private suspend fun deleteSession(item: ProjectCardUiModel) {
        val sessionId = item.routeSessionId.ifBlank { item.routeProjectId }
        if (sessionId.isBlank()) error("delete_session missing session id")
        sessionListApi.deleteSession(sessionId).parseSuccessUnit("delete_session")
    }

    /**
     * Returns the first argument that is not blank, or an empty string when all are blank.
     */
    private fun firstNonBlank(vararg values: String): String {
        return values.firstOrNull { !it.isBlank() }.orEmpty()
    }

    private suspend fun renameLegacyProject(item: ProjectCardUiModel, name: String): String {
        val projectId = item.routeProjectId.ifBlank { item.itemId.removePrefix(LEGACY_ID_PREFIX) }
        if (projectId.isBlank()) error("rename_legacy missing project id")
        // The server map may lack a "name" key or hold a blank one; in both cases the requested
        // name is returned.
        return parseRenameLegacyResponse(
            projectListApi.renameResource(ProjectRenameRequest(id = projectId, name = name)),
        )
            .let { it["name"] as String? }
            .orEmpty()
            .ifBlank { name }
    }

    /**
     * A blank title in the response, including the empty default for null data, falls back to the
     * requested title.
     */
    private suspend fun renameSession(item: ProjectCardUiModel, title: String): String {
        val sessionId = item.routeSessionId.ifBlank { item.routeProjectId }
        if (sessionId.isBlank()) error("rename_session missing session id")
        return parseRenameSessionResponse(
            sessionListApi.renameSession(
                sessionId = sessionId,
                request = ChatV2SessionRenameRequest(title = title),
            ),
        ).title.ifBlank { title }
    }

    private suspend fun setLegacyFavorite(item: ProjectCardUiModel, isFavorite: Boolean) {
        val projectId = item.routeProjectId.ifBlank { item.itemId.removePrefix(LEGACY_ID_PREFIX) }
        // Legacy favorites resolve the id the same way as delete and rename do.
        if (projectId.isBlank()) error("favorite_legacy missing project id")
        favoriteRepository.setCreationFavorite(projectId, 1, isFavorite)
    }

    private suspend fun setSessionFavorite(item: ProjectCardUiModel, isFavorite: Boolean) {
        val sessionId = item.routeSessionId.ifBlank { item.routeProjectId }
        if (sessionId.isBlank()) error("favorite_session missing session id")
        favoriteRepository.setGatewayFavorite(sessionId, 1, isFavorite)
    }

    /**
     * Fetches one legacy page and one session page concurrently inside coroutineScope. If either
     * parse throws, the other request is cancelled and the exception reaches the caller.
     */
    private suspend fun loadSessions(
        query: String?,
        pagingState: ProjectListPagingState,
        forceRefresh: Boolean,
        favoriteOnly: Boolean = false,
    ): ProjectListLoadResult {
        return coroutineScope {
            // A forced refresh restarts both sources: legacy at offset 0 and sessions at page 1.
            val legacyOffset = if (forceRefresh) 0 else pagingState.legacyOffset
            // A blank query becomes null, so the legacy request carries no search term.
            val legacyDeferred = async {
                parseResourceListResponse(
                    result = projectListApi.listResources(
                        ProjectResourceListRequest(
                            offset = legacyOffset,
                            limit = 20,
                            query = query?.ifBlank { null },
                        ),
                    ),
                    operation = "legacy_resources",
                )
            }
            val sessionPage = if (forceRefresh) 1 else pagingState.sessionsPage
            // The session request has no search or favorite parameter; both are applied locally
            // below, and only to the returned page.
            val sessionListDeferred = async {
                parseChatSessionListResponse(
                    result = sessionListApi.getSessions(
                        page = sessionPage,
                        pageSize = 20,
                    ),
                    operation = "project_sessions",
                )
            }

            // Both requests are already in flight, so awaiting legacy first does not serialize
            // them.
            val legacyResponse = legacyDeferred.await()
            val sessionResponse = sessionListDeferred.await()

            // Legacy favorite filtering happens here, after the server returned a page filtered
            // only by query.
            val legacyProjects = legacyResponse.pList.orEmpty()
            val legacyItems = legacyProjects
                .filter { !favoriteOnly || it.isFavorite }
                .map { mapProjectInfo(it) }
            val normalizedQuery = query.orEmpty().trim()
            // A session is kept when the trimmed query is blank or occurs in its title or id,
            // ignoring case. E.g. the query "Rep" keeps a session titled "Quarterly report".
            val sessionItems = sessionResponse.items
                .filter { item ->
                    normalizedQuery.isBlank() ||
                        item.title.contains(normalizedQuery, ignoreCase = true) ||
                        item.id.contains(normalizedQuery, ignoreCase = true)
                }
                .filter { item ->
                    !favoriteOnly || item.isFavorite
                }
                .map { mapChatSession(it) }

            val mergedItems = mergeSorted(legacyItems, sessionItems)

            // sessionsLoaded is the size of this raw page before local filtering, not a running
            // total; sessionsPage is the server's page plus one.
            ProjectListLoadResult(
                items = mergedItems,
                legacyOffset = legacyResponse.offset,
                legacyHasMore = legacyResponse.hasMore,
                sessionsPage = sessionResponse.page + 1,
                sessionsLoaded = sessionResponse.items.size,
                sessionsTotal = sessionResponse.total,
            )
        }
    }

    /**
     * Scheduled sessions have no legacy side, so legacy paging is reported as offset 0 with no
     * more pages.
     */
    private suspend fun loadScheduledSessions(
        pagingState: ProjectListPagingState,
        forceRefresh: Boolean,
    ): ProjectListLoadResult {
        val page = if (forceRefresh) 1 else pagingState.sessionsPage
        // Each debug block checks enablement and a non-empty sink list first, so the message
        // string is built only when something will write it.
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.sinks().isNotEmpty()) {
            val message = "loadScheduledSessions page=$page forceRefresh=$forceRefresh"
            for (sink in LogRegistry.sinks()) {
                sink.debug("ProjectListRepo", message, null)
            }
        }
        val response = parseScheduledSessionsResponse(
            result = sessionListApi.getScheduledSessions(page, 20),
            operation = "scheduled_project_sessions",
        )
        val items = response.items.map { mapScheduledSession(it) }
        // sessionsLoaded accumulates across pages unless the load is forced. E.g. 20 loaded
        // earlier plus a 20-item page gives 40.
        return ProjectListLoadResult(
            items = items,
            legacyOffset = 0,
            legacyHasMore = false,
            sessionsPage = response.page + 1,
            sessionsLoaded = if (forceRefresh) response.items.size else pagingState.sessionsLoaded + response.items.size,
            sessionsTotal = response.total,
        )
    }

    /**
     * Sort time is bizUpdatedRaw, then createdRaw, then 0; a card with 0 gets an empty time label
     * from formatTime.
     */
    private fun mapProjectInfo(info: ProjectInfo): ProjectCardUiModel {
        val sortTimestamp = info.bizUpdatedRaw.asInstant()
            ?: info.createdRaw.asInstant()
            ?: 0L
        // The title falls back to the id, then to a fixed placeholder, so it is never blank.
        val title = info.name.ifBlank { info.id.ifBlank { "Untitled project" } }
        val artifactTypes = collectArtifactTypes(info.outfileList)
        logLegacyIconSource(
            info = info,
            title = title,
            artifactTypes = artifactTypes,
        )
        // The prefix keeps legacy item ids distinct from session ids that share the same raw
        // value.
        return ProjectCardUiModel(
            itemId = "$LEGACY_ID_PREFIX${info.id}",
            title = title,
            timeLabel = formatTime(sortTimestamp),
            inputCount = info.fileNum,
            outputCount = info.outfileNum,
            primaryFileType = legacyIconType(info),
            skillId = info.skillId,
            artifactTypes = artifactTypes,
            status = ProjectSessionStatus.Idle,
            isFavorite = info.isFavorite,
            source = ProjectSource.Legacy,
            updatedAt = sortTimestamp,
            routeSessionId = "",
            routeProjectId = info.id,
            routeProjectName = title,
            routeDetailVersion = ProjectDetailVersion.CHAT_V1,
            routeChatFlow = "legacy",
            protocolFamily = AgentBackend.Legacy,
        )
    }

    /**
     * Sort time is updatedAt, then createdAt, then 0. Only a status equal to "running", ignoring
     * case, marks the card Generating, and the unread count is always 0.
     */
    private fun mapScheduledSession(item: ScheduledProjectSessionItem): ProjectCardUiModel {
        val backend = AgentBackend.fromRaw(item.backend)
        val sortTimestamp = item.updatedAt.parseTimestamp()
            ?: item.createdAt.parseTimestamp()
            ?: 0L
        val title = item.title
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.sinks().isNotEmpty()) {
            val message = "mapScheduledSessionIconSource id=${item.id} title=${truncateTitle(title)} " +
                "schedulerCount=${item.schedulerCount} artifactCount=${item.artifactCount} " +
                "artifactTypes=${formatStringList(item.artifactTypes)} status=${item.status} " +
                "isFavorite=${item.isFavorite}"
            for (sink in LogRegistry.sinks()) {
                sink.debug("ProjectIconDebug", message, null)
            }
        }
        return ProjectCardUiModel(
            itemId = "$SCHEDULED_SESSION_ID_PREFIX${item.id}",
            title = title,
            timeLabel = formatTime(sortTimestamp),
            inputCount = item.schedulerCount,
            outputCount = item.artifactCount,
            primaryFileType = scheduledIconSource(item),
            skillId = "100",
            artifactTypes = item.artifactTypes,
            status = if (item.status.equals("running", ignoreCase = true)) {
                ProjectSessionStatus.Generating
            } else {
                ProjectSessionStatus.Idle
            },
            unreadCount = 0,
            isFavorite = item.isFavorite,
            source = ProjectSource.ScheduledSession,
            updatedAt = sortTimestamp,
            routeSessionId = item.id,
            routeProjectId = item.id,
            routeProjectName = title,
            routeDetailVersion = backend.toDetailVersion(),
            routeChatFlow = "v2",
            protocolFamily = backend,
        )
    }

    /**
     * A session is Generating when its status is "running", ignoring case, or when busy is true;
     * unreadCount comes from the server.
     */
    private fun mapChatSession(item: ChatV2SessionListItem): ProjectCardUiModel {
        val backend = AgentBackend.fromRaw(item.backend)
        val sortTimestamp = item.updatedAt.parseTimestamp()
            ?: item.createdAt.parseTimestamp()
            ?: 0L
        val title = item.title
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.sinks().isNotEmpty()) {
            val message = "mapSessionIconSource id=${item.id} title=${truncateTitle(title)} " +
                "artifactCount=${item.artifactCount} artifactTypes=${formatStringList(item.artifactTypes)} " +
                "status=${item.status} busy=${item.busy}"
            for (sink in LogRegistry.sinks()) {
                sink.debug("ProjectIconDebug", message, null)
            }
        }
        return ProjectCardUiModel(
            itemId = "$SESSION_ID_PREFIX${item.id}",
            title = title,
            timeLabel = formatTime(sortTimestamp),
            inputCount = item.schedulerCount,
            outputCount = item.artifactCount,
            primaryFileType = sessionIconSource(item),
            skillId = "100",
            artifactTypes = item.artifactTypes,
            status = when {
                item.status.equals("running", ignoreCase = true) -> ProjectSessionStatus.Generating
                item.busy -> ProjectSessionStatus.Generating
                else -> ProjectSessionStatus.Idle
            },
            unreadCount = item.unreadCount,
            isFavorite = item.isFavorite,
            source = ProjectSource.Session,
            updatedAt = sortTimestamp,
            routeSessionId = item.id,
            routeProjectId = item.id,
            routeProjectName = title,
            routeDetailVersion = backend.toDetailVersion(),
            routeChatFlow = "v2",
            protocolFamily = backend,
        )
    }

    /**
     * Non-positive timestamps, which the mappers produce when no date parses, return an empty
     * label without calling the formatters.
     */
    private fun formatTime(epochSeconds: Long): String {
        if (epochSeconds <= 0L) return ""
        return ResourceTimeFormatter.friendlyTime(epochSeconds).formatRelativeTime(context)
    }

    /**
     * Writes one debug line with the size and file details of each outfile list next to the
     * resolved artifact types; it has no effect on the mapped card.
     */
    private fun logLegacyIconSource(
        info: ProjectInfo,
        title: String,
        artifactTypes: List<String>,
    ) {
        val outfileList = info.outfileList
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.sinks().isNotEmpty()) {
            val message = "mapLegacyIconSource id=${info.id} title=${truncateTitle(title)} skillId=${info.skillId} " +
                "fileNum=${info.fileNum} outfileNum=${info.outfileNum} listSize=${outfileList?.list?.size ?: 0} " +
                "docSize=${outfileList?.docList?.size ?: 0} pptSize=${outfileList?.pptList?.size ?: 0} " +
                "podcastSize=${outfileList?.podcastList?.size ?: 0} " +
                "resolvedArtifactTypes=${formatStringList(artifactTypes)} " +
                "list=${formatFileInfoDetails(outfileList?.list)} " +
                "docList=${formatFileInfoDetails(outfileList?.docList)} " +
                "pptList=${formatFileInfoDetails(outfileList?.pptList)} " +
                "podcastList=${formatFileInfoDetails(outfileList?.podcastList)}"
            for (sink in LogRegistry.sinks()) {
                sink.debug("ProjectIconDebug", message, null)
            }
        }
    }

    /**
     * Logs the raw payload, truncated to 4000 characters, before checking success, so failed
     * responses are logged too. The JsonElement is then decoded with the lenient json instance.
     */
    private fun parseScheduledSessionsResponse(
        result: ApiResult<ApiResponse<JsonElement>>,
        operation: String,
    ): ScheduledProjectSessionListResponse {
        return when (result) {
            is ApiResult.Success -> {
                if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.sinks().isNotEmpty()) {
                    val rawData = result.data.data?.toString()
                    val message = "scheduledSessions raw code=${result.data.code} " +
                        "message=${result.data.errorMessage.orEmpty()} " +
                        "data=${truncateText(rawData.orEmpty(), 4000)}"
                    for (sink in LogRegistry.sinks()) {
                        sink.debug("ProjectScheduledDebug", message, null)
                    }
                }
                if (!result.data.isSuccess) {
                    error(
                        buildString {
                            append(operation)
                            append(" api code=")
                            append(result.data.code)
                            append(": ")
                            append(result.data.errorMessage.orEmpty())
                        },
                    )
                }
                // Unlike the status and rename parsers, a successful response with null data is an
                // error here, as it is in the two list parsers below.
                val element = result.data.data ?: error("$operation api data is null")
                json.decodeFromJsonElement<ScheduledProjectSessionListResponse>(element)
            }

            is ApiResult.ApiError -> {
                error("$operation http=${result.httpCode}/code=${result.code}: ${result.message.orEmpty()}")
            }

            is ApiResult.NetworkError -> throw NetworkException(result.exception)

            is ApiResult.UnexpectedError -> {
                error("$operation unexpected: ${result.throwable.message.orEmpty()}")
            }
        }
    }

    /**
     * Non-success codes, null data, API errors and unexpected errors become IllegalStateException
     * through error; network failures become NetworkException.
     */
    private fun parseResourceListResponse(
        result: ApiResult<ApiResponse<ResourceList>>,
        operation: String,
    ): ResourceList {
        return when (result) {
            is ApiResult.Success -> {
                if (!result.data.isSuccess) {
                    error(
                        buildString {
                            append(operation)
                            append(" api code=")
                            append(result.data.code)
                            append(": ")
                            append(result.data.errorMessage.orEmpty())
                        },
                    )
                }
                result.data.data ?: error("$operation api data is null")
            }

            is ApiResult.ApiError -> {
                error("$operation http=${result.httpCode}/code=${result.code}: ${result.message.orEmpty()}")
            }

            is ApiResult.NetworkError -> throw NetworkException(result.exception)

            is ApiResult.UnexpectedError -> {
                error("$operation unexpected: ${result.throwable.message.orEmpty()}")
            }
        }
    }

    /**
     * Same mapping as parseResourceListResponse; the operation name begins each error message.
     */
    private fun parseChatSessionListResponse(
        result: ApiResult<ApiResponse<ChatV2SessionListResponse>>,
        operation: String,
    ): ChatV2SessionListResponse {
        return when (result) {
            is ApiResult.Success -> {
                if (!result.data.isSuccess) {
                    error(
                        buildString {
                            append(operation)
                            append(" api code=")
                            append(result.data.code)
                            append(": ")
                            append(result.data.errorMessage.orEmpty())
                        },
                    )
                }
                result.data.data ?: error("$operation api data is null")
            }

            is ApiResult.ApiError -> {
                error("$operation http=${result.httpCode}/code=${result.code}: ${result.message.orEmpty()}")
            }

            is ApiResult.NetworkError -> throw NetworkException(result.exception)

            is ApiResult.UnexpectedError -> {
                error("$operation unexpected: ${result.throwable.message.orEmpty()}")
            }
        }
    }

    /**
     * A non-success body with a non-blank message throws ProjectStatusException carrying that
     * message; otherwise error builds text from the operation and code. For ApiError the server
     * message is preferred, and the http/code text is used only when it is blank.
     */
    private fun ApiResult<ApiResponse<Unit>>.parseSuccessUnit(operation: String) {
        when (this) {
            is ApiResult.Success -> if (!data.isSuccess) {
                throw data.errorMessage?.takeIf { it.isNotBlank() }?.let(::ProjectStatusException)
                    ?: error("$operation api code=${data.code}")
            }

            is ApiResult.ApiError -> {
                error(message.orEmpty().ifBlank { "$operation http=$httpCode/code=$code" })
            }

            is ApiResult.NetworkError -> throw NetworkException(exception)
            is ApiResult.UnexpectedError -> error("$operation unexpected: ${throwable.message.orEmpty()}")
        }
    }

    /**
     * A successful body with null data yields a default ProjectStatusListResponse instead of
     * throwing.
     */
    private fun ApiResult<ApiResponse<ProjectStatusListResponse>>.parseProjectStatusResponse(): ProjectStatusListResponse {
        return when (this) {
            is ApiResult.Success -> {
                if (!data.isSuccess) {
                    error(
                        buildString {
                            append("legacy_project_status api code=")
                            append(data.code)
                            append(": ")
                            append(data.errorMessage.orEmpty())
                        },
                    )
                }
                data.data ?: ProjectStatusListResponse()
            }

            is ApiResult.ApiError -> {
                error(message.orEmpty().ifBlank { "legacy_project_status http=$httpCode/code=$code" })
            }

            is ApiResult.NetworkError -> throw NetworkException(exception)
            is ApiResult.UnexpectedError -> error("legacy_project_status unexpected: ${throwable.message.orEmpty()}")
        }
    }

    /**
     * Non-blank server messages become ProjectNameException. Null data becomes an empty map, which
     * renameLegacyProject then resolves to the requested name.
     */
    private fun parseRenameLegacyResponse(result: ApiResult<ApiResponse<Map<String, String>>>): Map<String, Any?> {
        return when (result) {
            is ApiResult.Success -> {
                if (!result.data.isSuccess) {
                    throw result.data.errorMessage?.takeIf { it.isNotBlank() }?.let(::ProjectNameException)
                        ?: error("rename_legacy api code=${result.data.code}")
                }
                result.data.data ?: emptyMap()
            }

            is ApiResult.ApiError -> {
                error(result.message.orEmpty().ifBlank { "rename_legacy http=${result.httpCode}/code=${result.code}" })
            }

            is ApiResult.NetworkError -> throw NetworkException(result.exception)
            is ApiResult.UnexpectedError -> error("rename_legacy unexpected: ${result.throwable.message.orEmpty()}")
        }
    }

    /**
     * The server error message is used whenever it is non-null, even if empty. Null data becomes
     * an empty title, so renameSession falls back to the requested one.
     */
    private fun parseRenameSessionResponse(result: ApiResult<ApiResponse<ChatV2SessionRenameResponse>>): ChatV2SessionRenameResponse {
        return when (result) {
            is ApiResult.Success -> {
                if (!result.data.isSuccess) {
                    error(result.data.errorMessage ?: "rename_session api code=${result.data.code}")
                }
                result.data.data ?: ChatV2SessionRenameResponse(title = "")
            }

            is ApiResult.ApiError -> {
                error(result.message.orEmpty().ifBlank { "rename_session http=${result.httpCode}/code=${result.code}" })
            }

            is ApiResult.NetworkError -> throw NetworkException(result.exception)
            is ApiResult.UnexpectedError -> error("rename_session unexpected: ${result.throwable.message.orEmpty()}")
        }
    }

    private fun parseSessionStatusBatchResponse(result: ApiResult<ApiResponse<ChatV2SessionStatusBatchResponse>>): ChatV2SessionStatusBatchResponse {
        return when (result) {
            is ApiResult.Success -> {
                if (!result.data.isSuccess) {
                    error(
                        buildString {
                            append("session_status api code=")
                            append(result.data.code)
                            append(": ")
                            append(result.data.errorMessage.orEmpty())
                        },
                    )
                }
                result.data.data ?: ChatV2SessionStatusBatchResponse()
            }

            is ApiResult.ApiError -> {
                error(result.message.orEmpty().ifBlank { "session_status http=${result.httpCode}/code=${result.code}" })
            }

            is ApiResult.NetworkError -> throw NetworkException(result.exception)
            is ApiResult.UnexpectedError -> error("session_status unexpected: ${result.throwable.message.orEmpty()}")
        }
    }

    /**
     * Null data becomes a default response, and fetchProject then falls back to the trimmed input
     * id if that response's sessionId is blank.
     */
    private fun parseSessionReadResponse(result: ApiResult<ApiResponse<ChatV2SessionReadResponse>>): ChatV2SessionReadResponse {
        return when (result) {
            is ApiResult.Success -> {
                if (!result.data.isSuccess) {
                    error(
                        buildString {
                            append("session_read api code=")
                            append(result.data.code)
                            append(": ")
                            append(result.data.errorMessage.orEmpty())
                        },
                    )
                }
                result.data.data ?: ChatV2SessionReadResponse()
            }

            is ApiResult.ApiError -> {
                error(result.message.orEmpty().ifBlank { "session_read http=${result.httpCode}/code=${result.code}" })
            }

            is ApiResult.NetworkError -> throw NetworkException(result.exception)
            is ApiResult.UnexpectedError -> error("session_read unexpected: ${result.throwable.message.orEmpty()}")
        }
    }

    /**
     * Only the main list is read; docList, pptList and podcastList add nothing, and entries with
     * no non-blank name field are dropped.
     */
    private fun collectArtifactTypes(outfileList: OutfileList?): List<String> {
        if (outfileList == null) return emptyList()
        return outfileList.list.mapNotNull {
            val value = fileInfoName(it)
            value.takeIf { item -> item.isNotBlank() }
        }
    }

    /**
     * Picks the first non-blank name in the main list. Otherwise the first non-empty list among
     * ppt, doc and podcast decides, in that order, and "folder" is the final default. E.g. an
     * empty main list with one docList entry gives "doc".
     */
    private fun legacyIconType(info: ProjectInfo): String {
        val rawIcon = info.outfileList?.list
            ?.firstNotNullOfOrNull { fileInfo ->
                fileInfoName(fileInfo).takeIf { it.isNotBlank() }
            }
            .orEmpty()
        if (rawIcon.isNotBlank()) return rawIcon
        if (info.outfileList?.pptList.orEmpty().isNotEmpty()) return "ppt"
        if (info.outfileList?.docList.orEmpty().isNotEmpty()) return "doc"
        if (info.outfileList?.podcastList.orEmpty().isNotEmpty()) return "gen_podcast"
        return "folder"
    }

    /**
     * First non-blank artifact type, or "folder"; sessionIconSource applies the same rule.
     */
    private fun scheduledIconSource(item: ScheduledProjectSessionItem): String {
        val firstArtifactType = item.artifactTypes.firstOrNull { it.isNotBlank() }.orEmpty()
        if (firstArtifactType.isNotBlank()) return firstArtifactType
        return "folder"
    }

    private fun sessionIconSource(item: ChatV2SessionListItem): String {
        val firstArtifactType = item.artifactTypes.firstOrNull { it.isNotBlank() }.orEmpty()
        if (firstArtifactType.isNotBlank()) return firstArtifactType
        return "folder"
    }

    /**
     * Field order is type, then fileType, generateType and businessType; the result is empty when
     * all are blank.
     */
    private fun fileInfoName(item: FileInfoItem): String {
        return firstNonBlank(item.type, item.fileType, item.generateType, item.businessType)
    }

    // Accepts epoch seconds, epoch milliseconds or ISO-8601 text and returns epoch seconds.
    private fun String?.parseTimestamp(): Long? {
        val value = this?.trim().orEmpty()
        if (value.isBlank()) return null
        // Numbers above 10^12 are read as milliseconds and divided by 1000. E.g. 1700000000000
        // gives 1700000000, while 1700000000 is kept as seconds.
        value.toLongOrNull()?.let { millis ->
            return if (millis > 1_000_000_000_000L) millis / 1000 else millis
        }
        // Text with an offset or Z parses as an Instant, and text without one is read as a local
        // date-time at UTC; anything else returns null.
        return try {
            Instant.parse(value).epochSecond
        } catch (_: DateTimeParseException) {
            try {
                LocalDateTime.parse(value).toEpochSecond(ZoneOffset.UTC)
            } catch (_: DateTimeParseException) {
                null
            }
        }
    }

    /**
     * Accepts a JSON number or numeric string; other shapes and non-numeric text give null. No
     * seconds or milliseconds scaling is applied here.
     */
    private fun JsonElement?.asInstant(): Long? {
        val primitive = this as? JsonPrimitive ?: return null
        return primitive.longOrNull ?: primitive.contentOrNull?.toLongOrNull()
    }

    // Merges two lists that are each ordered by descending sort timestamp.
    private fun mergeSorted(left: List<ProjectCardUiModel>, right: List<ProjectCardUiModel>): List<ProjectCardUiModel> {
        // An empty side returns the other list object itself, without copying it.
        if (left.isEmpty()) return right
        if (right.isEmpty()) return left
        val merged = ArrayList<ProjectCardUiModel>(left.size + right.size)
        var i = 0
        var j = 0
        while (i < left.size && j < right.size) {
            // On equal timestamps the right-hand item goes first. E.g. left [5, 3] and right [5,
            // 1] merge to right 5, left 5, left 3, right 1.
            if (right[j].updatedAt >= left[i].updatedAt) {
                merged.add(right[j++])
            } else {
                merged.add(left[i++])
            }
        }
        // One side is used up, so the rest of the other is appended in its existing order.
        while (i < left.size) merged.add(left[i++])
        while (j < right.size) merged.add(right[j++])
        return merged
    }

    companion object {
        /**
         * The prefixes make itemIds distinct across the three sources; for legacy ids the prefix
         * is removed again when no route id is set.
         */
        private const val LEGACY_ID_PREFIX = "legacy:"
        private const val SESSION_ID_PREFIX = "session:"
        private const val SCHEDULED_SESSION_ID_PREFIX = "scheduled_session:"
    }
}
