/*
 * Names which artifact detail to show: either the current artifact by its id or one specific
 * version; both cases can be stored through kotlinx serialization or java.io serialization.
 */
package com.cybetor.core.models.artifact

import kotlinx.serialization.Serializable

@Serializable
sealed interface ArtifactDetailTarget : java.io.Serializable {
    @Serializable
    data class Current(val artifactId: String) : ArtifactDetailTarget

    @Serializable
    data class Version(
        val versionId: String,
        val artifactId: String? = null,
    ) : ArtifactDetailTarget
}
