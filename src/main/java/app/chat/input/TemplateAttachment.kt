/*
 * Describes a template attachment as an immutable value whose id defaults to its name; toString
 * prints every field under the label AltavikInputTemplateAttachment instead of this class name.
 */
package app.chat.input

data class TemplateAttachment(
    val name: String,
    val id: String = name,
    val url: String? = null,
    val fileType: String? = null,
    val templateType: Int? = null,
    val templateFirstImage: String? = null,
    val templateTypeL2: String? = null,
    val category: Int? = null,
    val scene: String? = null,
) {
    override fun toString(): String =
        "AltavikInputTemplateAttachment(name=$name, id=$id, url=$url, fileType=$fileType" +
            ", templateType=$templateType, templateFirstImage=$templateFirstImage, templateTypeL2=$templateTypeL2" +
            ", category=$category, scene=$scene)"
}
