/*
 * Plain value for one selectable capability option, possibly flagged as default.
 */
package app.skill.capability

data class SkillCapabilityOption(
    val key: String = "",
    val value: String = "",
    val isDefault: Boolean = false
)
