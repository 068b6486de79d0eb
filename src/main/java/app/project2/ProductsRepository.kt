package app.project2

/**
 * The products (works) screen's data: the grouped first page, a filtered search, the next page of
 * the current paging state, and a product resolved to its full record before it opens.
 */
interface ProductsRepository {
    suspend fun loadMoreProducts(state: ProjectProductsPagingState): ProjectProductsLoadResult

    suspend fun loadFilteredProducts(
        query: String?,
        filter: ProjectProductsFilterState,
        state: ProjectProductsPagingState,
        forceRefresh: Boolean,
    ): ProjectProductsLoadResult

    suspend fun loadProducts(): ProjectProductsLoadResult

    suspend fun refreshProducts(): ProjectProductsLoadResult

    suspend fun upsertRecentRead(product: ProjectProductFileUiModel): ProjectProductFileUiModel
}
