/*
 * Holds template preview data; unlike the attachment type, all fields other than id are nullable
 * but have no defaults, so each must be passed.
 */
package app.home.input2

import com.cybetor.core.models.template_selector.TemplateSelectorItem

import java.io.Serializable

data class HomeInputTemplatePreview(
    val id: String,
    val title: String?,
    val coverUrl: String?,
    val category: Int?,
    val scene: String?,
    val officeId: String?,
    val rawTemplate: TemplateSelectorItem?
) : Serializable {

    companion object
}
