/*
 * Loads the legacy my-works tab list and pages of works through the API. Every non-success result
 * becomes an IllegalStateException via error(). getTabs and getMyWorks each put the route's ids
 * into a request and pass the raw result to the matching unwrap function. getTabs then cleans the
 * tab list and never returns it empty.
 */
package app.quamevik

import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.feature.project_detail.common.myworks.legacy.QuameVikRequest
import com.altavik.feature.project_detail.common.myworks.legacy.QuameVikResponse
import com.altavik.feature.project_detail.common.myworks.legacy.QuameVikTabRequest
import com.altavik.feature.project_detail.common.myworks.legacy.QuameVikTabResponse

open class QuameVikRepository(
    private val api: QuameVikApi
) {
    open suspend fun getTabs(route: QuameVikProjectListRoute): List<QuameVikTabUiModel> {
        // The tabs request carries the project id and the chat session id.
        val response = unwrapTabsResponse(
            api.fetchWorkTabs(
                QuameVikTabRequest(
                    projectId = route.projectId,
                    sessionId = route.sessionId,
                    officeId = route.officeId
                )
            )
        )
        // Tabs with a blank key are dropped, and a blank text falls back to the key, e.g. tab "
        // docs " with text "" gives ("docs", "docs").
        val tabs = response.tabList.mapNotNull { item ->
            val tab = item.tab.trim()
            if (tab.isBlank()) return@mapNotNull null
            QuameVikTabUiModel(
                tab = tab,
                title = item.text.trim().ifBlank { tab }
            )
        }
        // An empty list is replaced by the single "all" tab, the same one QuameVikUiState starts
        // with.
        return tabs.ifEmpty { listOf(defaultTab()) }
    }

    /**
     * A blank tabType is sent as "all", and the offset is passed through unchanged.
     */
    open suspend fun getMyWorks(
        route: QuameVikProjectListRoute,
        tabType: String,
        offset: Int
    ): QuameVikResponse = unwrapMyWorksResponse(
        api.fetchMyWorks(
            QuameVikRequest(
                offset = offset,
                projectId = route.projectId,
                tabType = tabType.ifBlank { "all" },
                officeId = route.officeId
            )
        )
    )

    fun defaultTab(): QuameVikTabUiModel =
        QuameVikTabUiModel(tab = "all", title = "all")

    /**
     * A success whose body reports failure throws the server message or its code. A success with a
     * null payload yields an empty response rather than an error. Other results throw a message
     * prefixed "legacy_myworks_tabs".
     */
    fun unwrapTabsResponse(
        response: ApiResult<ApiResponse<QuameVikTabResponse>>
    ): QuameVikTabResponse = when (response) {
        is ApiResult.Success -> {
            if (!response.data.isSuccess) {
                error(response.data.errorMessage ?: "legacy_myworks_tabs api code=${response.data.code}")
            }
            // A missing payload becomes a default response, so callers see an empty tab list.
            response.data.data ?: QuameVikTabResponse()
        }

        is ApiResult.ApiError -> {
            error(
                response.message.orEmpty().ifBlank {
                    "legacy_myworks_tabs http=${response.httpCode}/code=${response.code}"
                }
            )
        }

        is ApiResult.NetworkError -> error("legacy_myworks_tabs network: ${response.exception.message.orEmpty()}")
        is ApiResult.UnexpectedError -> error("legacy_myworks_tabs unexpected: ${response.throwable.message.orEmpty()}")
    }

    /**
     * Follows the same rules as unwrapTabsResponse, with "legacy_myworks" prefixes in its error
     * messages.
     */
    fun unwrapMyWorksResponse(
        response: ApiResult<ApiResponse<QuameVikResponse>>
    ): QuameVikResponse = when (response) {
        is ApiResult.Success -> {
            if (!response.data.isSuccess) {
                error(response.data.errorMessage ?: "legacy_myworks api code=${response.data.code}")
            }
            response.data.data ?: QuameVikResponse()
        }

        is ApiResult.ApiError -> {
            error(
                response.message.orEmpty().ifBlank {
                    "legacy_myworks http=${response.httpCode}/code=${response.code}"
                }
            )
        }

        is ApiResult.NetworkError -> error("legacy_myworks network: ${response.exception.message.orEmpty()}")
        is ApiResult.UnexpectedError -> error("legacy_myworks unexpected: ${response.throwable.message.orEmpty()}")
    }
}
