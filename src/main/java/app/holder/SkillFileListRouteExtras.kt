/*
 * Holds the normalized values that the navigator copies, one by one, into the extras of the file
 * list intent.
 */
package app.holder

import com.cybetor.core.models.artifact.ArtifactOrigin

internal data class SkillFileListRouteExtras(
    val skillId: String,
    val skillFileUrl: String,
    val skillName: String,
    val fromChat: Boolean,
    val showTryButton: Boolean,
    val previewOnly: Boolean,
    val artifactOrigin: ArtifactOrigin,
    val downloadStatusKey: String,
)
