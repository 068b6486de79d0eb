package app.project2

import com.altavik.feature.project.products.ProjectProductsCreationGroupedRequest
import com.altavik.feature.project.products.ProjectProductsCreationGroupedResponse
import com.altavik.feature.project.products.ProjectProductsCreationListRequest
import com.altavik.feature.project.products.ProjectProductsCreationListResponse
import com.altavik.feature.project.products.ProjectProductsGatewayGroupedResponse
import com.altavik.feature.project.products.ProjectProductsGatewayListResponse

/**
 * The works lists of the creation service and the gateway. Each call gives the response's data
 * or throws (a network failure as NetworkException).
 */
interface ProjectProductsCreationRepository {
    suspend fun loadCreationCount(page: Int, pageSize: Int): ProjectProductsGatewayGroupedResponse

    suspend fun loadCreationGrouped(request: ProjectProductsCreationGroupedRequest): ProjectProductsCreationGroupedResponse

    suspend fun loadCreationList(request: ProjectProductsCreationListRequest): ProjectProductsCreationListResponse

    suspend fun loadCreationPage(
        page: Int,
        pageSize: Int,
        query: String?,
        artifactType: String?,
        favoriteOnly: Boolean,
    ): ProjectProductsGatewayListResponse
}
