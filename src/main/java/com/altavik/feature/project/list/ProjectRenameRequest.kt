/*
 * Serializable request body that carries one project id and its new name, with source and type
 * defaulting to "project".
 */
package com.altavik.feature.project.list

import kotlinx.serialization.Serializable

@Serializable
data class ProjectRenameRequest(
    val id: String,
    val name: String,
    val source: String = "project",
    val type: String = "project"
)
