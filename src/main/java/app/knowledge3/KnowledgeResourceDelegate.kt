/*
 * Wraps KnowledgeResourceBinder in a paging adapter with one registered row type:
 * KnowledgeListItem shown through ItemKnowledgeResourceBinding. All callbacks pass straight to the
 * binder.
 */
package app.knowledge3

import app.binding.BindingPagingAdapter
import com.cybetor.core.models.resource.ResourceInfo
import com.altavik.feature.knowledge.databinding.ItemKnowledgeResourceBinding
import knowledge2.KnowledgeListItem

internal class KnowledgeResourceDelegate(
    isSelectMode: () -> Boolean,
    isSelected: (String) -> Boolean,
    isDisabled: (ResourceInfo) -> Boolean,
    analysisOverride: (String) -> KnowledgeAnalysisOverride?,
    onItemClick: (KnowledgeListItem) -> Unit,
    onRadioClick: (KnowledgeListItem) -> Unit,
    onRetryClick: (KnowledgeListItem) -> Unit,
) : BindingPagingAdapter() {

    private val binder = KnowledgeResourceBinder(
        isSelectMode = isSelectMode,
        isSelected = isSelected,
        isDisabled = isDisabled,
        analysisOverride = analysisOverride,
        onItemClick = onItemClick,
        onRadioClick = onRadioClick,
        onRetryClick = onRetryClick,
    )

    init {
        // Full and payload-only binds both go through binder.bind, with the row's binding as this.
        register<KnowledgeListItem, ItemKnowledgeResourceBinding>(ItemKnowledgeResourceBinding::inflate) { item, payloads ->
            binder.bind(this, item, payloads)
        }
    }
}
