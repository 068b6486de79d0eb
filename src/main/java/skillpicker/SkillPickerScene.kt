package skillpicker

/** The screen a skill picker is opened from. */
enum class SkillPickerScene {
    CHAT,
}
