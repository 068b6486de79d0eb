/*
 * Serializable reply with a single success flag that defaults to false when the key is absent.
 */
package com.cybetor.core.models.favorite

import kotlinx.serialization.Serializable

@Serializable
data class CreationFavoriteResponse(
    val success: Boolean = false
)
