package app.project2

import app.chat.input.InputReference

/** Input text split into the parts before and after the target reference. */
data class ProjectArtifactCreateWithFileQueryParts(
    val fullText: String,
    val beforeReference: String,
    val afterReference: String,
    val targetReference: InputReference
)
