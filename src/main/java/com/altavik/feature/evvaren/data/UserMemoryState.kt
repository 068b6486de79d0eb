/*
 * Serializable state whose userMemory flag defaults to true and is encoded under the key
 * user_memory.
 */
package com.altavik.feature.evvaren.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UserMemoryState(
    @SerialName("user_memory")
    val userMemory: Boolean = true,
)
