/*
 * Serializable status payload; missing status decodes as empty, and missing reason or message as
 * null.
 */
package com.altavik.feature.evvaren.data

import kotlinx.serialization.Serializable

@Serializable
data class MemoryTurnStatusData(
    val status: String = "",
    val reason: String? = null,
    val message: String? = null,
)
