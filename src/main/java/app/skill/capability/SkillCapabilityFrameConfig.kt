/*
 * Configuration value: enabled, empty placeholder and no option groups by default.
 */
package app.skill.capability

data class SkillCapabilityFrameConfig(
    val enabled: Boolean = true,
    val placeholder: String = "",
    val optionGroups: List<Any?> = emptyList(),
)
