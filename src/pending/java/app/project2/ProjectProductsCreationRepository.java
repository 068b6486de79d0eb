package app.project2;

import com.altavik.feature.project.products.ProjectProductsCreationGroupedRequest;
import com.altavik.feature.project.products.ProjectProductsCreationListRequest;

public interface ProjectProductsCreationRepository {
    Object loadCreationCount(int mediaType, int sourceType, cx.e_2 continuation);

    Object loadCreationGrouped(ProjectProductsCreationGroupedRequest request, cx.e_2 continuation);

    Object loadCreationList(ProjectProductsCreationListRequest request, cx.e_2 continuation);

    /**
     * limit is passed as a String, unlike the int type codes; sort is a plain flag.
     */
    Object loadCreationPage(int mediaType, int sourceType, String cursor, String limit, boolean sort, cx.e_2 continuation);
}
