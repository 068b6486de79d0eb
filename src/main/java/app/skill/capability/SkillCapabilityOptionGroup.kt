/*
 * Named group of capability options together with the value selected by default.
 */
package app.skill.capability

data class SkillCapabilityOptionGroup(
    val key: String,
    val defaultValue: String,
    val options: List<SkillCapabilityOption>
)
