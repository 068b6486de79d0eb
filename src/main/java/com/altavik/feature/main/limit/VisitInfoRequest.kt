/*
 * Serializable request body whose only field is a source string with a default value.
 */
package com.altavik.feature.main.limit

import kotlinx.serialization.Serializable

@Serializable
data class VisitInfoRequest(
    val source: String = "altavik"
)
