/*
 * Holds an immutable snapshot of the selector screen: the scene, the office, the category list and
 * a map of paging states. The lookups resolve the paging state that belongs to the currently
 * selected category.
 */
package templateselector

import app.template2.TemplateCategory
import com.cybetor.core.models.template_selector.TemplateSelectorScene

data class TemplateSelectorUiState(
    val scene: TemplateSelectorScene = TemplateSelectorScene.PPT,
    val officeId: String = "",
    val categories: List<TemplateCategory> = emptyList(),
    val selectedIndex: Int = 0,
    val isCategoryLoading: Boolean = true,
    val categoryError: String? = null,
    val pagingByKey: Map<String, TemplateSelectorPagingState> = emptyMap(),
) {
    fun currentPaging(): TemplateSelectorPagingState? {
        val key = PagingKeys.pagingKey(scene, selectedCategory()?.tagId)
        return pagingByKey[key]
    }

    /**
     * A missing paging entry reads as loading, so the list can show a spinner before the first
     * page request has registered its entry.
     */
    fun currentPagingOrEmpty(): TemplateSelectorPagingState =
        currentPaging() ?: TemplateSelectorPagingState(isLoading = true)

    fun selectedCategory(): TemplateCategory? = categories.getOrNull(selectedIndex)
}
