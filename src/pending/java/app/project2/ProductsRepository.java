package app.project2;

/**
 * Every method takes a continuation last and returns an untyped Object that the caller must cast.
 */
public interface ProductsRepository {
    Object deleteProduct(ProjectProductsPagingState state, cx.e_2 continuation);

    Object loadFilteredProducts(String projectId, ProjectProductsFilterState filter, ProjectProductsPagingState page, boolean forceRefresh, cx.e_2 continuation);

    Object loadProducts(cx.e_2 continuation);

    Object refreshProducts(cx.e_2 continuation);

    Object saveProduct(ProjectProductFileUiModel item, cx.e_2 continuation);
}
