/*
 * Wraps four artifact queries, two against Creation and two against Gateway, behind the
 * ProjectProductsCreationRepository interface. Each public method runs the same steps in order:
 * read the environment snapshot, send one debug request line to every registered logger when
 * logging is on, call the matching ArtifactApi method, then pass the response to handle with an
 * operation tag and a summary builder. The private summary functions turn a response body into a
 * short count string. The class keeps no state beyond the injected api and resolver.
 */
package app.project2

import app.landemex.LogRegistry
import app.env.EnvironmentResolver
import com.altavik.feature.project.products.ProjectProductsCreationGroupedRequest
import com.altavik.feature.project.products.ProjectProductsCreationGroupedResponse
import com.altavik.feature.project.products.ProjectProductsCreationListRequest
import com.altavik.feature.project.products.ProjectProductsCreationListResponse
import com.altavik.feature.project.products.ProjectProductsGatewayGroupedResponse
import com.altavik.feature.project.products.ProjectProductsGatewayListResponse

/**
 * 作用：对接 Creation/Gateway 的作品列表与分组接口。
 * 地址：/creation/resource/artifact/list、/creation/resource/artifact/grouped、/gateway/api/v1/artifacts/list、/gateway/api/v1/artifacts/grouped。
 */
class ProjectProductsRepository(
    private val api: ArtifactApi,
    private val environmentResolver: EnvironmentResolver,
) : ProjectProductsCreationRepository {
    companion object {
        /**
         * Tag passed to every logger.d call in this class.
         */
        private const val LOG_TAG = "ProjectProductsApi"
    }

    /**
     * 作用：查询 Creation 作品资源列表。
     * 地址：/creation/resource/artifact/list。
     */
    override suspend fun loadCreationList(
        request: ProjectProductsCreationListRequest,
    ): ProjectProductsCreationListResponse {
        // The snapshot is used only in the log line below, so the env and host shown are those
        // read at call time.
        val snapshot = environmentResolver.snapshot
        // Logs only if either flag is on and at least one logger is registered; otherwise the
        // message string is never built.
        if ((LogRegistry.isEnabled() || LogRegistry.debugEnabled) && LogRegistry.loggers().isNotEmpty()) {
            // Only whether a query is present and its length are logged, never its text; a query
            // of "  " logs queryPresent=false queryLength=2.
            LogRegistry.loggers().forEach { logger ->
                logger.d(
                    LOG_TAG,
                    "request creationList env=${snapshot.env} host=${snapshot.cnApiHost} path=/creation/resource/artifact/list offset=${request.offset} sort=${request.sort} queryPresent=${!request.query.isNullOrBlank()} queryLength=${request.query?.length ?: 0} outputTypes=${request.outputTypes.joinToString(",")} favoriteOnly=${request.favoriteOnly}",
                    null
                )
            }
        }
        val response = api.fetchCreationArtifacts(request)
        // The tag names this operation for handle, and the lambda builds the body summary that
        // handle receives.
        return response.handle("creation_products_list") { body -> creationListSummary(body) }
    }

    /**
     * 作用：查询 Gateway 产物分页列表（支持分页/搜索/类型过滤/仅收藏）。
     * 地址：/gateway/api/v1/artifacts/list。
     */
    override suspend fun loadCreationPage(
        page: Int,
        pageSize: Int,
        query: String?,
        artifactType: String?,
        favoriteOnly: Boolean,
    ): ProjectProductsGatewayListResponse {
        val snapshot = environmentResolver.snapshot
        // Same guard as in loadCreationList; a null artifactType is logged as an empty value
        // through orEmpty.
        if ((LogRegistry.isEnabled() || LogRegistry.debugEnabled) && LogRegistry.loggers().isNotEmpty()) {
            LogRegistry.loggers().forEach { logger ->
                logger.d(
                    LOG_TAG,
                    "request gatewayList env=${snapshot.env} host=${snapshot.cnApiHost} path=/gateway/api/v1/artifacts/list page=$page pageSize=$pageSize queryPresent=${!query.isNullOrBlank()} queryLength=${query?.length ?: 0} artifactType=${artifactType.orEmpty()} favoriteOnly=$favoriteOnly",
                    null
                )
            }
        }
        // All five filters are passed to the api unchanged; page and pageSize are not checked
        // here.
        val response = api.fetchGatewayArtifacts(page, pageSize, query, artifactType, favoriteOnly)
        // Uses its own tag so this Gateway list call can be told apart from the Creation list
        // call.
        return response.handle("gateway_products_list") { body -> gatewayListSummary(body) }
    }

    /**
     * 作用：获取 Creation 按项目分组的作品列表。
     * 地址：/creation/resource/artifact/grouped。
     */
    override suspend fun loadCreationGrouped(
        request: ProjectProductsCreationGroupedRequest,
    ): ProjectProductsCreationGroupedResponse {
        val snapshot = environmentResolver.snapshot
        // This line logs only offset and output types, since the grouped request carries no query
        // or favorite fields here.
        if ((LogRegistry.isEnabled() || LogRegistry.debugEnabled) && LogRegistry.loggers().isNotEmpty()) {
            LogRegistry.loggers().forEach { logger ->
                logger.d(
                    LOG_TAG,
                    "request creationGrouped env=${snapshot.env} host=${snapshot.cnApiHost} path=/creation/resource/artifact/grouped offset=${request.offset} outputTypes=${request.outputTypes.joinToString(",")}",
                    null
                )
            }
        }
        val response = api.fetchCreationGroups(request)
        // Results are grouped by project, so the summary counts projects and their artifacts
        // separately.
        return response.handle("creation_products_grouped") { body -> creationGroupedSummary(body) }
    }

    /**
     * 作用：获取 Gateway 产物分组列表。
     * 地址：/gateway/api/v1/artifacts/grouped。
     */
    override suspend fun loadCreationCount(
        page: Int,
        pageSize: Int,
    ): ProjectProductsGatewayGroupedResponse {
        // Despite its name, this method sends only page and pageSize to fetchGatewayGroups and
        // returns the grouped Gateway response.
        val snapshot = environmentResolver.snapshot
        if ((LogRegistry.isEnabled() || LogRegistry.debugEnabled) && LogRegistry.loggers().isNotEmpty()) {
            LogRegistry.loggers().forEach { logger ->
                logger.d(
                    LOG_TAG,
                    "request gatewayGrouped env=${snapshot.env} host=${snapshot.cnApiHost} path=/gateway/api/v1/artifacts/grouped page=$page pageSize=$pageSize",
                    null
                )
            }
        }
        val response = api.fetchGatewayGroups(page, pageSize)
        // Uses the gatewayGroupedSummary builder, which also reports the total from the body.
        return response.handle("gateway_products_grouped") { body -> gatewayGroupedSummary(body) }
    }

    /**
     * 作用：生成 Creation 分组摘要：项目数/产物数与 offset/hasMore。
     */
    private fun creationGroupedSummary(body: ProjectProductsCreationGroupedResponse): String {
        val projectCount = body.projectList.size
        // Sums the artifacts across all projects; two projects holding 3 and 0 artifacts give
        // projects=2 artifacts=3.
        val artifactCount = body.projectList.sumOf { it.artifactList.size }
        return "projects=$projectCount artifacts=$artifactCount offset=${body.offset} hasMore=${body.hasMore}"
    }

    /**
     * 作用：生成 Creation 列表摘要：items/offset/hasMore。
     */
    private fun creationListSummary(body: ProjectProductsCreationListResponse): String {
        // Counts only the items in this response, not the total on the server.
        return "items=${body.list.size} offset=${body.offset} hasMore=${body.hasMore}"
    }

    /**
     * 作用：生成 Gateway 列表摘要：items/total/page/pageSize。
     */
    private fun gatewayListSummary(body: ProjectProductsGatewayListResponse): String {
        // total comes from the server and can exceed items, which holds only the current page.
        return "items=${body.items.size} total=${body.total} page=${body.page} pageSize=${body.pageSize}"
    }

    /**
     * 作用：生成 Gateway 分组摘要：projects/artifacts/total/page/pageSize。
     */
    private fun gatewayGroupedSummary(body: ProjectProductsGatewayGroupedResponse): String {
        val projectCount = body.items.size
        // Same counting as the Creation grouped summary, but it reads the items and artifacts
        // fields of the Gateway body.
        val artifactCount = body.items.sumOf { it.artifacts.size }
        return "projects=$projectCount artifacts=$artifactCount total=${body.total} page=${body.page} pageSize=${body.pageSize}"
    }
}
