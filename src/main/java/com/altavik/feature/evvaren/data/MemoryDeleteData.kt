/*
 * Serializable payload with a deleted flag and optional file name; missing fields decode as false
 * and null.
 */
package com.altavik.feature.evvaren.data

import kotlinx.serialization.Serializable

@Serializable
data class MemoryDeleteData(
    val deleted: Boolean = false,
    val fileName: String? = null,
)
