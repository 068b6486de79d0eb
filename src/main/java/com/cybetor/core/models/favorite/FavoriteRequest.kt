/*
 * Serializable favorite request in which SerialName maps each property to its snake_case wire key,
 * such as resource_id.
 */
package com.cybetor.core.models.favorite

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FavoriteRequest(
    @SerialName("resource_id")   val resourceId: String,
    @SerialName("scope_type")    val scopeType: Int,
    @SerialName("is_favorite")   val isFavorite: Boolean,
)
