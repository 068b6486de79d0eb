package com.altavik.feature.home_input.skill

/**
 * The two skill lists of the sheet: the user's own skills and the public marketplace. [value] is
 * the scope string the picker state and the skill service use.
 */
enum class SkillScope(private val value: String) {
    MY("my"),
    PUBLIC("public");

    fun value(): String = value

    companion object {
        /** An unknown value falls back to [MY], the scope the sheet starts on. */
        fun of(value: String?): SkillScope = entries.firstOrNull { it.value == value } ?: MY
    }
}
