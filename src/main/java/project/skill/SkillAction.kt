package project.skill

/**
 * What the project detail screen does with the skill after the skill file list closes.
 */
enum class SkillAction {
    None,
    TrySkill,
    AddSkill,
}
