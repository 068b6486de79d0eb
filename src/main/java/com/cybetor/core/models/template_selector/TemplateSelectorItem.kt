/*
 * Describes one template entry decoded from JSON with kotlinx.serialization, mapping snake_case
 * keys to camelCase properties through @SerialName. Every property has a default, so a payload
 * missing any key still decodes. The class also implements java.io.Serializable, so the same
 * instances can go through Java object serialization.
 */
package com.cybetor.core.models.template_selector

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Defaults apply only when a key is absent; an explicit null for the non-nullable tags fails
 * decoding unless the Json instance coerces input values.
 */
@Serializable
data class TemplateSelectorItem(
    val id: String? = null,
    @SerialName("file_id") val fileId: String? = null,
    val content: String? = null,
    @SerialName("template_content") val templateContent: String? = null,
    @SerialName("file_url") val fileUrl: String? = null,
    @SerialName("screen_url") val screenUrl: String? = null,
    @SerialName("preview_url") val previewUrl: String? = null,
    @SerialName("thumbnail_url") val thumbnailUrl: String? = null,
    val name: String? = null,
    @SerialName("user_id") val userId: String? = null,
    val sort: Int? = null,
    @SerialName("created_time") val createdTime: Long? = null,
    val category: Int? = null,
    @SerialName("parse_status") val parseStatus: Int? = null,
    @SerialName("file_type") val fileType: String? = null,
    @SerialName("template_type") val templateType: Int? = null,
    @SerialName("template_type_l2") val templateTypeL2: String? = null,
    @SerialName("image_list") val imageList: TemplateSelectorImageList? = null,
    @SerialName("language_key") val languageKey: TemplateSelectorLanguageKey? = null,
    val tags: List<String> = listOf(),
    val cover: String? = null,
    val icon: String? = null,
    val status: Int? = null,
    @SerialName("overview_url") val overviewUrl: String? = null,
    val prompt: String? = null,
    val title: String? = null,
    val description: String? = null,
) : java.io.Serializable {
    companion object {
        /**
         * Pins the Java serialization UID so changing properties does not alter the computed
         * value; bump it when older serialized forms must be rejected.
         */
        private const val serialVersionUID: Long = 1
    }
}
