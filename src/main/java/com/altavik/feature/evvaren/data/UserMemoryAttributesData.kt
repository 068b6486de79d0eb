/*
 * Serializable holder of a category, an updated flag and nested state, all defaulted.
 */
package com.altavik.feature.evvaren.data

import kotlinx.serialization.Serializable

@Serializable
data class UserMemoryAttributesData(
    val category: String = "",
    val updated: Boolean = false,
    val state: UserMemoryState = UserMemoryState(),
)
