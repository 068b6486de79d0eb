/*
 * A closed set of list filters: favorites only, or artifacts of one ArtifactType.
 */
package com.altavik.feature.project.products

import com.cybetor.core.models.artifact.ArtifactType

sealed interface ProjectFilter {
    data object Favorite : ProjectFilter
    data class Type(val type: ArtifactType) : ProjectFilter
}
