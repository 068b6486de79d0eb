/*
 * Serializable carousel image: image_url falls back to an empty string when missing,
 * image_url_dark to null.
 */
package com.cybetor.core.models.config

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MembershipCarouselImage(
    @SerialName("image_url")
    val imageUrl: String = "",

    @SerialName("image_url_dark")
    val imageUrlDark: String? = null
)
