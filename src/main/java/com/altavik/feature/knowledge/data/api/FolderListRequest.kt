/*
 * Request body carrying only a source, which defaults to "knowledge".
 */
package com.altavik.feature.knowledge.data.api

import kotlinx.serialization.Serializable

@Serializable
data class FolderListRequest(
    val source: String = "knowledge",
)
