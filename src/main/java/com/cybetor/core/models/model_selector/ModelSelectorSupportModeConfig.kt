/*
 * Serializable support-mode entry; every field defaults to null, so missing keys still decode.
 */
package com.cybetor.core.models.model_selector

import kotlinx.serialization.Serializable

@Serializable
data class ModelSelectorSupportModeConfig(
    val title: String? = null,
    val mode: Int? = null,
    val description: String? = null
)
