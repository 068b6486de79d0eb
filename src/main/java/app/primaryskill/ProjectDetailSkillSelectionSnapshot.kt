/*
 * Holds an optional primary skill and a list of segment references.
 */
package app.primaryskill

import app.chat.input.InputReference

internal data class ProjectDetailSkillSelectionSnapshot(
    val primarySkill: InputReference?,
    val segments: List<InputReference>,
)
