/*
 * Serializable body for a paged poster template list request, with snake_case keys; tags are empty
 * and limit is 20 unless set.
 */
package com.altavik.shared.template_selector.internal.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class PosterTemplateListRequest(
    @SerialName("office_id") val officeId: String,
    @SerialName("tag_ids") val tagIds: List<String> = emptyList(),
    val offset: Int,
    val limit: Int = 20,
)
