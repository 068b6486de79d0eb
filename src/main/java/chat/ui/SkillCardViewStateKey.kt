package chat.ui

import app.chat.artifact.ArtifactStatus

/** What a skill artifact card's view state is loaded for; a new load is asked only when it changes. */
data class SkillCardViewStateKey(
    val renderKey: String,
    val phase: ArtifactStatus,
    val artifactId: String?,
    val nodeKey: String,
)
