/*
 * Holds share-tracking identifiers, empty by default, and can be serialized through both
 * kotlinx.serialization and java.io.Serializable.
 */
package com.cybetor.core.models.artifact

import kotlinx.serialization.Serializable

@Serializable
data class ArtifactResultShareTrackingContext(
    val projectId: String = "",
    val officeId: String = "",
    val artifactsId: String = "",
    val shareFrom: String = "",
) : java.io.Serializable
