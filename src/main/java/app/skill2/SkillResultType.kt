package app.skill2

/**
 * What the skill detail page did before it closed; None when nothing changed.
 */
enum class SkillResultType {
    None,
    Use,
    Added,
    Updated,
    Deleted,
}
