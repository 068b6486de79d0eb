/*
 * Models one legacy work-file image for kotlinx.serialization, mapping snake_case keys like
 * poster_id to camelCase properties.
 */
package com.altavik.feature.project_detail.common.myworks.legacy

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so missing keys decode without error.
 */
@Serializable
data class LegacyMyWorkFileImage(
    val url: String? = null,
    val name: String? = null,

    @SerialName("poster_id")
    val posterId: String? = null,

    @SerialName("poster_page_id")
    val posterPageId: String? = null,

    @SerialName("aspect_ratio")
    val aspectRatio: String? = null,

    @SerialName("tool_name")
    val toolName: String? = null,

    val width: Int? = null,
    val height: Int? = null
)
