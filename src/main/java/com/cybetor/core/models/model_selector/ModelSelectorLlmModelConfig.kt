/*
 * Holds one model entry decoded with kotlinx.serialization, mapping snake_case JSON keys to Kotlin
 * properties.
 */
package com.cybetor.core.models.model_selector

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property is nullable and defaults to null, so JSON lacking any key still decodes.
 */
@Serializable
data class ModelSelectorLlmModelConfig(
    @SerialName("model_name")
    val modelName: String? = null,
    @SerialName("model_key")
    val modelKey: String? = null,
    @SerialName("model_icon")
    val modelIcon: String? = null,
    @SerialName("model_dark_icon")
    val modelDarkIcon: String? = null,
    @SerialName("description")
    val description: String? = null,
    @SerialName("limit_offer")
    val limitOffer: Boolean? = null,
    @SerialName("limit_offer_text")
    val limitOfferText: String? = null
)
