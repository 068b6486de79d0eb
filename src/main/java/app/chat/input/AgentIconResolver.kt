/*
 * Picks the drawable and the tint colour resource for an input reference's icon. Both public
 * lookups check the same overrides in the same order: first a picture-comment reference, then a
 * forced generic icon. Only after that do they map the reference through the skill resolver to an
 * agent type. Several agent types share one icon, and a reference whose type can't be matched gets
 * the general icon and the default tint.
 */
package app.chat.input

import com.cybetor.core.models.chat.AgentType
import app.skill.capability.SkillTypeResolver
import app.theme.R as ThemeR
import com.fenvetra.tiangong.R

object AgentIconResolver {

    /**
     * The title is the first non-null of displayText, skillName and label. Null is returned when
     * no AgentType has a skillId equal to the resolved value.
     */
    private fun resolveAgentType(reference: InputReference): AgentType? {
        val mappedType = SkillTypeResolver.resolveSkillType(
            l1ID = reference.id,
            l2ID = reference.key,
            skill = reference.legacySubOfficeId,
            titile = reference.displayText ?: reference.skillName ?: reference.label,
        )
        return AgentType.entries.firstOrNull { it.skillId == mappedType }
    }

    fun getIconResId(reference: InputReference): Int {
        if (reference.isPicComment()) return R.drawable.pic_comment_icon
        if (reference.forceGenericSkillIcon) return R.drawable.general_icon
        return when (resolveAgentType(reference)) {
            AgentType.Document -> R.drawable.document_icon
            AgentType.Ppt, AgentType.Music -> R.drawable.slides_icon
            AgentType.Sheet -> R.drawable.sheet_icon
            AgentType.Podcast -> R.drawable.podcast_icon
            AgentType.GeneralVideo, AgentType.Video -> R.drawable.video_icon
            AgentType.Poster, AgentType.Image, AgentType.Design, AgentType.Voice -> R.drawable.image_icon
            AgentType.WebPage -> R.drawable.web_page_icon
            AgentType.ChatAgent, AgentType.General, null -> R.drawable.general_icon
        }
    }

    /**
     * Returns null for picture comments and web pages, and shown callers then apply no tint at
     * all.
     */
    fun getIconColorResId(reference: InputReference): Int? {
        if (reference.isPicComment()) return null
        if (reference.forceGenericSkillIcon) return ThemeR.color.default_icon_tint
        return when (resolveAgentType(reference)) {
            AgentType.Document -> ThemeR.color.document_icon_tint
            AgentType.Ppt, AgentType.Music -> ThemeR.color.slides_icon_tint
            AgentType.Sheet -> ThemeR.color.sheet_icon_tint
            AgentType.Podcast -> ThemeR.color.podcast_icon_tint
            AgentType.GeneralVideo, AgentType.Video -> ThemeR.color.video_icon_tint
            AgentType.Image, AgentType.Poster, AgentType.Design, AgentType.Voice -> ThemeR.color.image_icon_tint
            AgentType.WebPage -> null
            AgentType.ChatAgent, AgentType.General, null -> ThemeR.color.default_icon_tint
        }
    }

    /**
     * A null refType gives false, and surrounding spaces and letter case are ignored, so "
     * PIC_COMMENT " matches.
     */
    private fun InputReference.isPicComment(): Boolean =
        refType?.trim()?.equals("pic_comment", ignoreCase = true) == true
}
