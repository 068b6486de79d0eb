package com.altavik.feature.project.products

import app.skill2.SkillFileListOpenRequest
import com.cybetor.core.models.skill.SkillDetail

/** How a skill-tagged product file opens; SkillArtifactResolver picks one. */
sealed interface SkillResolution {
    /** Not a skill after all: open it as an artifact. */
    data object ArtifactTarget : SkillResolution

    /** A skill the user has added: open its detail. */
    data class SkillDetailTarget(val detail: SkillDetail) : SkillResolution

    /** A downloadable skill package: open its file list. */
    data class SkillFileListTarget(val request: SkillFileListOpenRequest) : SkillResolution

    /** The skill lookup failed. */
    data object ErrorTarget : SkillResolution

    /** No id or package to open. */
    data object UnsupportedTarget : SkillResolution
}
