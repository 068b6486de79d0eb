/*
 * Serializable request body for listing resources; every field has a default, so an empty
 * constructor call gives the first page of 20.
 */
package com.altavik.feature.knowledge.data.api

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

@Serializable
data class ResourceListRequest(
    val source: String = "knowledge",
    val offset: Int = 0,
    val sort: String = "edit",
    val limit: Int = 20,
    @SerialName("file_type")
    val fileType: String = ""
)
