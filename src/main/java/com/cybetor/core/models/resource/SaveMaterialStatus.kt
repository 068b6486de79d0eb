/*
 * Serializable save result holding a numeric status and message, defaulting to zero and empty.
 */
package com.cybetor.core.models.resource

import kotlinx.serialization.Serializable

@Serializable
data class SaveMaterialStatus(
    val status: Int = 0,
    val message: String = ""
)
