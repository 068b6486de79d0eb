/*
 * Serializable comparison row: a benefit key, display name, and cells keyed by string.
 */
package com.altavik.feature.payment.data

import kotlinx.serialization.Serializable

@Serializable
data class CompareBenefit(
    val key: String = "",
    val name: String = "",
    val values: Map<String, CompareCell> = emptyMap(),
)
