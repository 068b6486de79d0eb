/*
 * Carries the arguments for opening a skill's file list; beyond id, URL and name, every field has
 * a default.
 */
package app.skill2

import com.cybetor.core.models.artifact.ArtifactOrigin

data class SkillFileListOpenRequest(
    val skillId: String,
    val skillFileUrl: String,
    val skillName: String,
    val fromChat: Boolean = false,
    val showTryButton: Boolean = false,
    val previewOnly: Boolean = false,
    val artifactOrigin: ArtifactOrigin = ArtifactOrigin(),
    val downloadStatusKey: String = ""
)
