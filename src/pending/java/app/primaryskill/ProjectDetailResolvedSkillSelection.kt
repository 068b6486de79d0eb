package app.primaryskill

import app.chat.input.InputReference

/** Resolved skill selection with its placement and primary-skill state. */
data class ProjectDetailResolvedSkillSelection(
    val placement: ArtifactPlacementRule,
    val reference: InputReference,
    val primarySkill: ProjectDetailPrimarySkillState?,
)
