/*
 * Chosen value for each option group, keyed by group id.
 */
package app.skill.capability

data class PrimarySkillConfigSnapshot(
    val selectedOptionValues: Map<String, String> = emptyMap(),
)
