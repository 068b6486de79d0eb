/*
 * Gives a prompt template only for the "skill-creator" skill key. The configured value and a
 * localized default are both handed to WebUiSettings.resolve.
 */
package app.skill3

import app.common.ids.AppLocaleManager
import app.common.ids.ResourceIds
import app.setup.SetupSession
import com.cybetor.core.models.skill.SkillDetail
import com.zallerio.lib.toolkit.App

/** 按技能给出配置下发的 Prompt 模板。 */
class SybeVelResolver(
    private val configService: SetupSession,
) {
    /**
     * Recomputed on every read, so it follows the current setup config. The default is passed as a
     * lambda.
     */
    val skillCreatorPrompt: String
        get() = WebUiSettings.resolve(
            configService.getSetupConfig().appSkillCreatorPrompt,
        ) { defaultPrompt() }

    /**
     * Any other skill key yields null.
     */
    fun promptFor(skill: SkillDetail): String? =
        when (skill.skillKey) {
            "skill-creator" -> skillCreatorPrompt
            else -> null
        }

    /**
     * defaultPrompt fills the resource string with the literal placeholder {{skill_name}}, using
     * the app context wrapped by AppLocaleManager.
     */
    companion object {
        /** 本地默认的技能创建 Prompt。 */
        @JvmStatic
        fun defaultPrompt(): String =
            AppLocaleManager.wrapContext(App.app)
                .getString(ResourceIds.skill_creator_prompt, "{{skill_name}}")
    }
}
