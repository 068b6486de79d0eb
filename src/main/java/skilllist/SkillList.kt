package skilllist

import com.cybetor.core.models.skill.SkillDetail

/** The generated skill file list of a project detail page. */
object SkillList {
    /** The skill whose file list is open, kept until the list returns its result (try or add). */
    data class Entry(val skill: SkillDetail)
}
