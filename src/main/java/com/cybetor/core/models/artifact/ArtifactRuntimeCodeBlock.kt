/*
 * Holds one code snippet with its title and language; pageNum stays null unless given.
 */
package com.cybetor.core.models.artifact

import kotlinx.serialization.Serializable

@Serializable
data class ArtifactRuntimeCodeBlock(
    val id: String = "",
    val title: String = "",
    val language: String = "",
    val code: String = "",
    val pageNum: Int? = null,
) : java.io.Serializable
