/*
 * Holds constant string keys for skills, currently only SKILL_CREATOR.
 */
package com.cybetor.core.models.skill

object SkillKeys {
    const val SKILL_CREATOR = "skill-creator"
}
