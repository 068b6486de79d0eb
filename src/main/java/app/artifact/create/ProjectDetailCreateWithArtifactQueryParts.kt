package app.artifact.create

import app.chat.input.InputReference

/**
 * Holds a query text split around the target name, with the reference that replaces that name.
 */
data class ProjectDetailCreateWithArtifactQueryParts(
    val fullText: String,
    val beforeReference: String,
    val afterReference: String,
    val targetReference: InputReference,
)
