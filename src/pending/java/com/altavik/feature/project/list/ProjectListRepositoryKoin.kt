/*
 * Loads one combined page of legacy projects and chat sessions through Koin-injected dependencies,
 * requesting each source only when the refresh is forced or that source still has more to load.
 * Both requests run concurrently and each outcome is captured rather than thrown, so one source
 * can fail while the other's items are still returned. The call throws only when both sources were
 * attempted and both failed. A forced, unfiltered refresh writes the results to ProjectListCache,
 * and a skipped or failed source keeps its paging fields from the incoming state.
 */
package com.altavik.feature.project.list

import com.cybetor.core.models.project.ProjectInfo
import com.cybetor.core.models.resource.ResourceList
import com.cybetor.core.network.retrofit.NetworkResponse
import com.altavik.shared.chatv2.domain.ChatV2SessionListItem
import com.altavik.shared.chatv2.domain.ChatV2SessionListResponse
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import app.landemex.LogRegistry
import app.project.artifact.NetworkErrorUtils
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import projectdata.ProjectListApi
import app.project.list.ProjectListLoadResult
import app.project.list.ProjectListPagingState
import sessions.ChatV2SessionListApi
import sessions.ChatV2SessionListDto

/**
 * Dependencies are resolved lazily by Koin on first use rather than passed to the constructor.
 */
class ProjectListRepository : KoinComponent {
    private val projectListApi: ProjectListApi by inject()
    private val sessionListApi: ChatV2SessionListApi by inject()
    private val cache: ProjectListCache by inject()

    suspend fun loadProjects(
        query: String?,
        forceRefresh: Boolean,
        paging: ProjectListPagingState,
        favoriteOnly: Boolean = false,
    ): ProjectListLoadResult = coroutineScope {
        // Blank or whitespace-only queries become null, which also decides whether the cache is
        // written below.
        val trimmedQuery = query?.trim()?.takeIf { it.isNotEmpty() }
        // Legacy loads when forced or when the last page reported more; sessions load when forced
        // or when fewer were loaded than the reported total. E.g. 40 loaded of a total of 40 skips
        // sessions.
        val shouldLoadLegacy = forceRefresh || paging.legacyHasMore
        val shouldLoadSessions =
            forceRefresh || paging.sessionsLoaded < paging.sessionsTotal

        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
            val message =
                "load start forceRefresh=$forceRefresh query=$trimmedQuery favoriteOnly=$favoriteOnly " +
                    "legacy(offset=${paging.legacyOffset},hasMore=${paging.legacyHasMore},shouldLoad=$shouldLoadLegacy) " +
                    "session(page=${paging.sessionsPage},loaded=${paging.sessionsLoaded},total=${paging.sessionsTotal},shouldLoad=$shouldLoadSessions)"
            for (logger in LogRegistry.loggers) {
                logger.d("ProjectListRepo", message, null)
            }
        }

        // runCatching inside async stops one failed request from cancelling its sibling and the
        // surrounding coroutineScope; each Result is checked after both awaits.
        val legacyDeferred = if (shouldLoadLegacy) {
            async {
                runCatching {
                    projectListApi.listResources(
                        ProjectResourceListRequest(
                            offset = if (forceRefresh) 0 else paging.legacyOffset,
                            query = trimmedQuery,
                            favoriteOnly = favoriteOnly,
                        )
                    ).parseResourceResponse("project_list")
                }
            }
        } else null

        val sessionDeferred = if (shouldLoadSessions) {
            async {
                runCatching {
                    sessionListApi.getSessions(
                        page = if (forceRefresh) 1 else paging.sessionsPage,
                        pageSize = 20,
                        status = null,
                        searchTerm = trimmedQuery,
                        favoriteOnly = favoriteOnly,
                    ).parseChatSessionResponse("project_sessions")
                }
            }
        } else null

        // A null Result means the source was skipped; a failed Result means it was attempted and
        // threw.
        val legacyResult = legacyDeferred?.await()
        val sessionResult = sessionDeferred?.await()

        val legacyResponse = legacyResult?.getOrNull()
        val sessionResponse = sessionResult?.getOrNull()

        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
            val message = "load result legacy=${
                when {
                    legacyResponse != null -> "ok(count=${legacyResponse.pList.size},offset=${legacyResponse.offset},hasMore=${legacyResponse.hasMore})"
                    legacyResult == null -> "skipped"
                    else -> "failed(${legacyResult.exceptionOrNull()?.message.orEmpty()})"
                }
            } session=${
                when {
                    sessionResponse != null -> "ok(count=${sessionResponse.items.size},page=${sessionResponse.page},total=${sessionResponse.total})"
                    sessionResult == null -> "skipped"
                    else -> "failed(${sessionResult.exceptionOrNull()?.message.orEmpty()})"
                }
            }"
            for (logger in LogRegistry.loggers) {
                logger.d("ProjectListRepo", message, null)
            }
        }

        // If one source was skipped, a failure of the other does not throw; the result has no
        // items from the failed source, and its paging fields are carried over.
        if (shouldLoadLegacy && shouldLoadSessions && legacyResponse == null && sessionResponse == null) {
            val legacyErr = legacyResult?.exceptionOrNull()
            val sessionErr = sessionResult?.exceptionOrNull()
            // Prefer surfacing a classified network error when one is available.
            NetworkErrorUtils.wrapNetworkErrors(legacyErr, sessionErr)?.let { throw it }
            throw IllegalStateException(
                "both sources failed: legacy=${legacyErr?.message.orEmpty()}; session=${sessionErr?.message.orEmpty()}"
            )
        }

        val projects = legacyResponse?.pList?.map { it.toUiModel() } ?: emptyList()
        val sessions = sessionResponse?.items?.map { it.toUiModel() } ?: emptyList()

        // Write through to cache on a full, unfiltered refresh
        if (forceRefresh && trimmedQuery == null && !favoriteOnly) {
            if (projects.isEmpty() && sessions.isEmpty()) {
                // Nothing was returned: still clear stale cache so next cache hit won't show old data
                cache.clearAll()
                cache.clearSessions()
            } else {
                // When only one source succeeded, only that side of the cache is overwritten and
                // the other keeps its earlier contents.
                legacyResponse?.let { cache.saveProjects(it) }
                sessionResponse?.let { cache.saveSessions(it) }
            }
        }

        val merged = mergeSorted(projects, sessions)

        // legacyHasMore takes the response value when present. If legacy was skipped the old flag
        // is kept; a failed forced load sets false, and a failed unforced load keeps the old flag.
        ProjectListLoadResult(
            items = merged,
            legacyOffset = legacyResponse?.offset ?: paging.legacyOffset,
            legacyHasMore = legacyResponse?.hasMore
                ?: if (!shouldLoadLegacy) paging.legacyHasMore else if (forceRefresh) false else paging.legacyHasMore,
            sessionsPage = sessionResponse?.page?.plus(1) ?: paging.sessionsPage,
            sessionsLoaded = if (forceRefresh) sessionResponse?.items?.size
                ?: paging.sessionsLoaded else paging.sessionsLoaded + (sessionResponse?.items?.size
                ?: 0),
            sessionsTotal = sessionResponse?.total ?: paging.sessionsTotal,
        )
    }


    /**
     * A Success returns its data unchanged. Each other variant is passed to
     * ProjectManager.handleNetworkError, and the value returned is thrown inside a
     * NetworkErrorException.
     */
    private suspend fun NetworkResponse<ResourceList>.parseResourceResponse(type: String): ResourceList =
        when (this) {
            is NetworkResponse.Success -> this.data
            is NetworkResponse.Error -> {
                throw NetworkErrorException(
                    ProjectManager.handleNetworkError(
                        response = null,
                        e = Exception(this.error.first, this.error.second),
                        requestType = type,
                        msg = "${this.error.first}_${this.error.second}",
                    ),
                )
            }

            is NetworkResponse.Failure -> {
                val status = HttpErrorUtils.extractStatus(this.message)
                val url = HttpErrorUtils.extractUrl(this.message)
                throw NetworkErrorException(
                    ProjectManager.handleNetworkError(
                        response = status?.let {
                            // Status and URL come from the failure message, and a relative URL is
                            // prefixed with BaseInfo.baseURL(). If no URL is found, the response
                            // argument is null even when a status was found.
                            val normalizedUrl =
                                url?.let { u -> if (u.startsWith("http")) u else BaseInfo.baseURL() + u }
                            HttpCallResponse(it, normalizedUrl ?: return@let null)
                        },
                        e = Exception(this.message),
                        requestType = type,
                        msg = this.message,
                    ),
                )
            }

            is NetworkResponse.Exception -> {
                throw NetworkErrorException(
                    ProjectManager.handleNetworkError(
                        response = null,
                        e = Exception(this.exception),
                        requestType = type,
                        msg = this.exception,
                    ),
                )
            }
        }

    /**
     * Copies the DTO's paging fields and items into a ChatV2SessionListResponse; the error
     * branches are handled as in parseResourceResponse.
     */
    private suspend fun NetworkResponse<ChatV2SessionListDto>.parseChatSessionResponse(type: String): ChatV2SessionListResponse =
        when (this) {
            is NetworkResponse.Success -> {
                ChatV2SessionListResponse(
                    total = this.data.total,
                    page = this.data.page,
                    pageSize = this.data.pageSize,
                    items = this.data.items,
                )
            }

            is NetworkResponse.Error -> {
                throw NetworkErrorException(
                    ProjectManager.handleNetworkError(
                        response = null,
                        e = Exception(this.error.first, this.error.second),
                        requestType = type,
                        msg = "${this.error.first}_${this.error.second}",
                    ),
                )
            }

            is NetworkResponse.Failure -> {
                val status = HttpErrorUtils.extractStatus(this.message)
                val url = HttpErrorUtils.extractUrl(this.message)
                throw NetworkErrorException(
                    ProjectManager.handleNetworkError(
                        response = status?.let {
                            val normalizedUrl =
                                url?.let { u -> if (u.startsWith("http")) u else BaseInfo.baseURL() + u }
                            HttpCallResponse(it, normalizedUrl ?: return@let null)
                        },
                        e = Exception(this.message),
                        requestType = type,
                        msg = this.message,
                    ),
                )
            }

            is NetworkResponse.Exception -> {
                throw NetworkErrorException(
                    ProjectManager.handleNetworkError(
                        response = null,
                        e = Exception(this.exception),
                        requestType = type,
                        msg = this.exception,
                    ),
                )
            }
        }

    /**
     * The timestamp comes from updateTime, else createTime, else 0; a blank title falls back to
     * projectName.
     */
    private fun ChatV2SessionListItem.toUiModel(): ProjectCardUiModel {
        val parsedUpdated =
            DateTimeUtils.parseDateString(updateTime)?.time ?: DateTimeUtils.parseDateString(
                createTime
            )?.time ?: 0L
        return ProjectCardUiModel(
            sessionId = sessionId,
            title = title.ifBlank { projectName },
            projectName = projectName,
            status = status,
            previewUrl = previewUrl,
            responseId = responseId,
            updateTime = parsedUpdated,
            isFavorite = isFavorite,
            source = ProjectCardSource.SESSION,
        )
    }

    /**
     * Same timestamp fallback; a blank title falls back to project, and a null project counts as
     * empty.
     */
    private fun ProjectInfo.toUiModel(): ProjectCardUiModel {
        val parsedUpdated =
            DateTimeUtils.parseDateString(updateTime)?.time ?: DateTimeUtils.parseDateString(
                createTime
            )?.time ?: 0L
        return ProjectCardUiModel(
            sessionId = sessionId,
            title = title.ifBlank { project.orEmpty() },
            projectName = project.orEmpty(),
            status = status,
            previewUrl = previewUrl,
            responseId = responseId,
            updateTime = parsedUpdated,
            isFavorite = isFavorite,
            source = ProjectCardSource.LEGACY,
        )
    }

    private fun mergeSorted(
        legacy: List<ProjectCardUiModel>,
        sessions: List<ProjectCardUiModel>,
    ): List<ProjectCardUiModel> {
        // sortedByDescending is stable, so on equal updateTime legacy items stay ahead of sessions
        // and each source keeps its own relative order.
        val merged = (legacy + sessions).sortedByDescending { it.updateTime }
        return merged
    }
}
