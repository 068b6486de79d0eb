/*
 * Joins the scene's wire value and tag id into a paging key; null or blank tags share "__ALL__".
 */
package templateselector

import com.cybetor.core.models.template_selector.TemplateSelectorScene

internal object PagingKeys {
    fun pagingKey(scene: TemplateSelectorScene, tagId: String?): String {
        val tagKey = tagId?.takeIf { it.isNotBlank() } ?: "__ALL__"
        return "${scene.wireValue}_$tagKey"
    }
}
