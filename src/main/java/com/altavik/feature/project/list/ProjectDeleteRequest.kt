/*
 * Serializable request body that names the projects to delete by id, with source and type
 * defaulting to "project".
 */
package com.altavik.feature.project.list

import kotlinx.serialization.Serializable

@Serializable
data class ProjectDeleteRequest(
    val source: String = "project",
    val type: String = "project",
    val ids: List<String>
)
