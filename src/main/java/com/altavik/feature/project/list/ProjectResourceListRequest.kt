/*
 * Serializable query for one page of project resources. Offset and limit pick the page, 20 items
 * from offset 0 by default, and sort defaults to "edit".
 */
package com.altavik.feature.project.list

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The favoriteOnly property is serialized under the key favorite_only, while the other keys keep
 * their property names.
 */
@Serializable
data class ProjectResourceListRequest(
    val source: String = "project",
    val offset: Int = 0,
    val sort: String = "edit",
    val limit: Int = 20,
    val query: String? = null,
    @SerialName("favorite_only")
    val favoriteOnly: Boolean = false
)
