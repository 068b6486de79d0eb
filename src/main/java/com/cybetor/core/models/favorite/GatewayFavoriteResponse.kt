/*
 * Serializable reply whose is_success key maps to isSuccess, which defaults to false when the key
 * is absent.
 */
package com.cybetor.core.models.favorite

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GatewayFavoriteResponse(
    @SerialName("is_success") val isSuccess: Boolean = false
)
