/*
 * A skill's display details: optional priority, title, subtitle, description, icon and model.
 */
package app.timeline

import com.cybetor.core.models.skill.LlmModel

interface SkillInfo {
    val priority: Int?
    val title: String
    val subtitle: String?
    val description: String?
    val iconUrl: String?
    val model: LlmModel?
}
