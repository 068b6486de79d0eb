/*
 * Describes a template attached to the home input, where only id is required and every other field
 * defaults to null. rawTemplate can carry the selector item it came from. Java-serializing an
 * instance with a non-null rawTemplate also needs that object to be serializable.
 */
package app.home.input2

import com.cybetor.core.models.template_selector.TemplateSelectorItem

import java.io.Serializable

data class HomeInputTemplateAttachment(
    val id: String,
    val name: String? = null,
    val url: String? = null,
    val fileType: String? = null,
    val templateType: Int? = null,
    val templateFirstImage: String? = null,
    val templateTypeL2: String? = null,
    val category: Int? = null,
    val scene: String? = null,
    val rawTemplate: TemplateSelectorItem? = null
) : Serializable {

    companion object
}
