/*
 * Pairs a skill selection status with the input reference it concerns.
 */
package app.home.input

import app.chat.input.InputReference

data class TopSkillSelectionResult(
    val status: SkillSelectStatus,
    val reference: InputReference
)
