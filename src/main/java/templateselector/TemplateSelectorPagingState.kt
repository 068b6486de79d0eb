/*
 * Holds the loaded templates, paging offset and loading flags of one template list. The result
 * counts as empty only once the first load has finished without an error.
 */
package templateselector

import com.cybetor.core.models.template_selector.TemplateSelectorItem

data class TemplateSelectorPagingState(
  val templates: List<TemplateSelectorItem> = emptyList(),
  val offset: Int = 0,
  val hasMore: Boolean = true,
  val isLoading: Boolean = false,
  val isLoadingMore: Boolean = false,
  val error: String? = null,
) {
  val isBusy: Boolean
    get() = isLoading || isLoadingMore

  val isEmptyResult: Boolean
    get() = templates.isEmpty() && !isLoading && error == null
}
