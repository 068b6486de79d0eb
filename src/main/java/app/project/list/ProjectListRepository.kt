/*
 * Defines the suspending contract for the project list's data operations. Most calls that change
 * or load the list return a ProjectListLoadResult, while status lookups return patch or status
 * types keyed by the ids passed in.
 */
package app.project.list

import com.altavik.feature.project.list.ProjectCardUiModel

/**
 * The project list's data source: paged queries per filter, session status, favorite, rename and
 * delete. Every call suspends.
 */
interface ProjectListRepository {

    suspend fun deleteProject(item: ProjectCardUiModel)

    suspend fun fetchSessionStatuses(ids: List<String>): List<ProjectSessionStatusPatch>

    /**
     * The result is nullable, so callers must handle null here, unlike queryProjects, whose result
     * is never null.
     */
    suspend fun fetchAllProjects(): ProjectListLoadResult?

    suspend fun fetchProject(sessionId: String): ProjectSessionStatusPatch

    /**
     * The query may be null, and the paging state travels with every call.
     */
    suspend fun queryProjects(
        filter: ProjectFilter,
        query: String?,
        pagingState: ProjectListPagingState,
        forceRefresh: Boolean,
    ): ProjectListLoadResult

    suspend fun removeProject(projectId: String): ProjectListLoadResult

    /**
     * Returns a String instead of Unit, unlike deleteProject and updateProject.
     */
    suspend fun renameProject(item: ProjectCardUiModel, name: String): String

    suspend fun fetchLegacyStatuses(ids: List<String>): ProjectLegacyStatusResult

    /**
     * The project id is nullable here, whereas removeProject requires a non-null id.
     */
    suspend fun toggleFavorite(projectId: String?): ProjectListLoadResult

    suspend fun updateProject(item: ProjectCardUiModel, isFavorite: Boolean)

    suspend fun updateProjectFilter(query: String?, pagingState: ProjectListPagingState): ProjectListLoadResult
}
