/*
 * Maps each ArtifactFamily to the values the create-with-file flow needs: a business type key, a
 * display-name string resource, and a skill InputReference for the chat input. It also maps an
 * ArtifactOpenOption back to its family. Every mapping is an exhaustive when expression, so adding
 * a family fails to compile until each one handles it.
 */
package app.artifact.create

import com.cybetor.core.models.chat.AgentType
import app.artifact2.ArtifactOpenOption
import app.common.ids.ResourceIds
import app.chat.input.InputReference

/**
 * Returns the first argument that is neither null nor blank, or an empty string when none is; for
 * example, (null, " ", "a") yields "a".
 */
internal fun firstNonBlank(vararg values: String?): String {
    return values.firstOrNull { !it.isNullOrBlank() }.orEmpty()
}

/**
 * Artifact-facing utilities reused by the minimal create-with-file input flow.
 */
fun ArtifactFamily.getTypeKey(): String {
    return when (this) {
        ArtifactFamily.Document -> "gen_doc"
        ArtifactFamily.Ppt -> "gen_ppt"
        ArtifactFamily.Video -> "video"
        ArtifactFamily.Podcast -> "gen_podcast"
    }
}

internal fun ArtifactFamily.getTypeNameResId(): Int {
    return when (this) {
        ArtifactFamily.Document -> ResourceIds.artifactTypeDocument
        ArtifactFamily.Ppt -> ResourceIds.artifactTypePpt
        ArtifactFamily.Video -> ResourceIds.artifactTypeVideo
        ArtifactFamily.Podcast -> ResourceIds.artifactTypePodcast
    }
}

fun ArtifactFamily.createSkillReference(name: String): InputReference {
    val agentType = when (this) {
        ArtifactFamily.Document -> AgentType.Document
        ArtifactFamily.Ppt -> AgentType.Ppt
        ArtifactFamily.Video -> AgentType.Video
        ArtifactFamily.Podcast -> AgentType.Podcast
    }
    val skillKey = when (this) {
        ArtifactFamily.Document -> "document"
        ArtifactFamily.Ppt -> "ppt"
        ArtifactFamily.Video -> "video"
        ArtifactFamily.Podcast -> "podcast"
    }
    // The agent's skill id fills both id and legacySubOfficeId. Only Podcast sets
    // forceGenericSkillIcon, which makes its icon URLs get cleared before sending.
    return InputReference(
        id = agentType.skillId,
        key = skillKey,
        label = name,
        legacySubOfficeId = agentType.skillId,
        refType = "skill",
        displayText = name,
        skillName = name,
        fileType = "skill",
        forceGenericSkillIcon = this == ArtifactFamily.Podcast,
    )
}

fun ArtifactOpenOption.toArtifactType(): ArtifactFamily? {
    return when (this) {
        // QuoteToInput has no target family, so callers get null.
        ArtifactOpenOption.QuoteToInput -> null
        ArtifactOpenOption.ConvertToDocument -> ArtifactFamily.Document
        ArtifactOpenOption.ConvertToPpt -> ArtifactFamily.Ppt
        ArtifactOpenOption.ConvertToVideo -> ArtifactFamily.Video
        ArtifactOpenOption.ConvertToPodcast -> ArtifactFamily.Podcast
    }
}
