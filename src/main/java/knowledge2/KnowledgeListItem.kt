/*
 * Wraps a resource with its upload progress and upload task id as a list item whose item id is the
 * resource id.
 */
package knowledge2

import app.binding.BindingItem
import com.cybetor.core.models.resource.ResourceInfo

data class KnowledgeListItem(
    val resource: ResourceInfo,
    val progressPercent: Int = 0,
    val uploadTaskId: String? = null,
) : BindingItem {

    override val itemId: String = resource.id

    override fun isItemSame(other: BindingItem): Boolean {
        // Any other item type gives false; otherwise the resource, progress and task id must all
        // be equal.
        val otherItem = other as? KnowledgeListItem ?: return false
        return resource == otherItem.resource &&
            progressPercent == otherItem.progressPercent &&
            uploadTaskId == otherItem.uploadTaskId
    }
}
