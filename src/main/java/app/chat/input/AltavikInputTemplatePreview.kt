/*
 * Holds one template entry for a preview; no field has a default, and all but id and title accept
 * null.
 */
package app.chat.input

data class AltavikInputTemplatePreview(
    val id: String,
    val title: String,
    val coverUrl: String?,
    val category: Int?,
    val scene: String?,
    val officeId: String?,
    val fileType: String?,
    val templateType: Int?,
    val templateTypeL2: String?
)
