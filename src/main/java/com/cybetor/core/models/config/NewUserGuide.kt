/*
 * Serializable guide entries for one language; every field defaults to null, so absent keys still
 * decode.
 */
package com.cybetor.core.models.config

import kotlinx.serialization.Serializable

@Serializable
data class NewUserGuide(
    val lang: String? = null,
    val doc: GuideItem? = null,
    val ppt: GuideItem? = null,
    val excel: GuideItem? = null,
    val general: GuideItem? = null,
)
