/*
 * Serializable guide entry whose four fields all default to null when absent.
 */
package com.cybetor.core.models.config

import kotlinx.serialization.Serializable

@Serializable
data class GuideItem(
    val title: String? = null,
    val sub: String? = null,
    val query: String? = null,
    val answer: Answer? = null
)
