/*
 * Builds parameter maps for home-screen and input-box analytics events and sends them through
 * AnalyticsFacade.track with an event name, type, page and element. Each track method calls one
 * build method, which reads tracking fields from an AgentModeSwitchConfig, a guide model or the
 * skill tracking object. The showcase and guide params share resolveSkillKey to turn a guide into
 * a category string. getVipLevel looks up FeedState through TheRouter on every call, so entry
 * params carry the membership status at the time the event fires, and the class holds no state of
 * its own.
 */
package app.agent.home

import analytics3.AnalyticsFacade
import analytics3.EventType
import com.cybetor.core.models.chat.AgentMode
import com.cybetor.core.models.model_selector.AgentModeSwitchConfig
import com.cybetor.core.models.model_selector.AgentModeSwitchResult
import com.cybetor.core.models.model_selector.PrimarySkillModelConfigTracking
import com.therouter.TheRouter
import app.home.input2.HomeInputReference
import app.membership.FeedState

internal class AgentHomeAnalytics {
    fun buildEntryTracking(config: AgentModeSwitchConfig): Map<String, Any?> {
        // Events named text_chat_mode_button_click get the template shape (from, office_id,
        // template_id, skill_id); any other name, null included, gets the general shape with page,
        // mode and vip.
        return if (config.tracking.entryEventName == "text_chat_mode_button_click") {
            buildTemplateEntryParams(config)
        } else {
            buildEntryParams(config)
        }
    }

    fun buildEntryParams(config: AgentModeSwitchConfig): Map<String, Any?> {
        val params = mutableMapOf<String, Any?>()
        params["page"] = config.tracking.entryPage
        params["from"] = config.tracking.entryFrom
        params["office_id"] = config.tracking.entryOfficeId
        // model_key is tied to the same null check as mode, so a null entryMode leaves both keys
        // out of the map instead of sending nulls.
        config.tracking.entryMode?.let { params["mode"] = it.toInt() }
        if (config.tracking.entryMode != null) {
            params["model_key"] = config.tracking.entryModelKey
        }
        // Becomes an empty string when FeedState is not registered or has no status.
        params["vip"] = getVipLevel()
        return params
    }

    fun buildTemplateEntryParams(config: AgentModeSwitchConfig): Map<String, Any?> {
        return mapOf(
            "from" to config.tracking.entryFrom,
            "office_id" to config.tracking.entryOfficeId,
            "template_id" to config.tracking.entryTemplateId,
            "skill_id" to config.tracking.entrySkillId
        )
    }

    /**
     * A null guide still yields all four keys: empty skill_id and image_url, card 0, and an empty
     * skill_key, because resolveSkillKey(null) falls through both lookups to the blank key.
     */
    fun buildShowcaseParams(guide: AgentSceneGuideUiModel?): Map<String, Any?> {
        return mapOf(
            "skill_id" to guide?.skillId.orEmpty(),
            "skill_key" to resolveSkillKey(guide),
            "card" to (guide?.cardIndex ?: 0),
            "image_url" to guide?.imageUrl.orEmpty()
        )
    }

    fun buildSwitchParams(config: AgentModeSwitchConfig): Map<String, Any?> {
        return mapOf(
            "vip" to config.vipType,
            "from" to config.tracking.switchTrackFrom,
            "office_id" to config.tracking.switchOfficeId,
            "project_id" to config.tracking.switchProjectId
        )
    }

    fun getVipLevel(): String {
        val feedState = TheRouter.get(FeedState::class.java)
        return feedState?.status?.rawType.orEmpty()
    }

    fun buildGuideParams(guide: AgentSceneGuideUiModel): Map<String, Any?> {
        return mapOf(
            "skill_key" to resolveSkillKey(guide),
            "image_url" to guide.imageUrl.orEmpty()
        )
    }

    // Maps the guide's skill key, or failing that its skill id, to a tracking category.
    fun resolveSkillKey(guide: AgentSceneGuideUiModel?): String {
        // The explicit key wins: for example " pptx " trims to pptx and returns slides without
        // looking at skillId.
        val explicitKey = guide?.skillKey.orEmpty().trim()
        when (explicitKey) {
            "docs", "document", "writing" -> return "docs"
            "slides", "pptx" -> return "slides"
            "sheets", "excel" -> return "sheets"
            "webpage", "website", "web_page", "websites", "web" -> return "websites"
            "image", "design", "poster", "visual_design" -> return "image"
            "video" -> return "video"
        }
        // The skill id is only consulted when the key is blank or unknown; an unmapped id returns
        // the trimmed key, so skillKey "foo" with skillId "999" is tracked as foo.
        val skillId = guide?.skillId.orEmpty().trim()
        return when (skillId) {
            "101", "2037523782810075136" -> "docs"
            "102", "2035279985203265536" -> "slides"
            "103" -> "sheets"
            "105" -> "websites"
            "112", "116", "119", "2046873915687563264" -> "image"
            "109", "117" -> "video"
            else -> explicitKey
        }
    }

    fun trackShowcaseInputClick(guide: AgentSceneGuideUiModel?) {
        AnalyticsFacade.track(
            "home_showcase_input_click",
            EventType.CLICK,
            "home",
            "showcase_input",
            buildShowcaseParams(guide)
        )
    }

    /**
     * Every mode other than Custom, Pro included, is reported as auto.
     */
    fun toModeName(mode: AgentMode): String {
        return if (mode == AgentMode.Custom) "custom" else "auto"
    }

    fun trackOverallShow() {
        AnalyticsFacade.track("home_overall_show", EventType.SHOW, "home", "overall")
    }

    fun trackSkillConfigClick(
        tracking: PrimarySkillModelConfigTracking,
        optionValue: String,
        previousValue: String
    ) {
        // Only slides, image and video skills emit this event; any other key returns without
        // tracking.
        if (!tracking.skillKey.isVisualType()) return
        AnalyticsFacade.track(
            "input_box_skill_config_click",
            EventType.CLICK,
            "input_box",
            "skill_config",
            buildMap {
                put("skill_key", tracking.skillKey)
                put("config_type", "model")
                put("option_value", optionValue)
                put("previous_value", previousValue)
                put("entry_source", tracking.entrySource)
            }
        )
    }

    fun trackShowcaseImageShow(guide: AgentSceneGuideUiModel) {
        AnalyticsFacade.track(
            "home_showcase_image_show",
            EventType.SHOW,
            "home_showcase",
            "image",
            buildGuideParams(guide)
        )
    }

    fun trackDeepResearchClick(config: AgentModeSwitchConfig, result: AgentModeSwitchResult) {
        // deepresearch is 1 only when isDeepResearch is true; false and null both send 0.
        AnalyticsFacade.track(
            "text_deepresearch_click",
            EventType.CLICK,
            "text",
            "deepresearch",
            mapOf(
                "project_id" to config.tracking.switchProjectId,
                "office_id" to config.tracking.switchOfficeId,
                "from" to config.tracking.switchTrackFrom,
                "deepresearch" to if (result.isDeepResearch == true) 1 else 0
            )
        )
    }

    fun trackEntryEvent(config: AgentModeSwitchConfig) {
        val eventName = config.tracking.entryEventName
        // A null or blank entryEventName means the entry has no event, so nothing is sent; a
        // non-blank name also picks the param shape in buildEntryTracking.
        if (eventName.isNullOrBlank()) return
        AnalyticsFacade.track(
            eventName,
            EventType.CLICK,
            "text",
            config.tracking.entryInfoEntity,
            buildEntryTracking(config)
        )
    }

    fun trackSwitchModeClick(config: AgentModeSwitchConfig, result: AgentModeSwitchResult) {
        // A missing selected model sends an empty model_key rather than null.
        AnalyticsFacade.track(
            "text_switch_mode_click",
            EventType.CLICK,
            "text",
            "switch_mode",
            buildSwitchParams(config) + mapOf(
                "mode" to toModeName(result.mode),
                "model_key" to (result.selectedLlmModel?.modelKey ?: "")
            )
        )
    }

    fun trackShowcaseTryItClick(guide: AgentSceneGuideUiModel) {
        AnalyticsFacade.track(
            "home_showcase_tryit_click",
            EventType.CLICK,
            "home",
            "showcase_tryit",
            buildShowcaseParams(guide)
        )
    }

    companion object {
        /**
         * Compares exact strings, so aliases such as pptx or untrimmed values do not count as
         * visual.
         */
        fun String.isVisualType(): Boolean {
            return this == "slides" || this == "image" || this == "video"
        }

        // Maps the reference's key, or failing that its legacy sub-office id, to a tracking category.
        fun resolveSkillType(reference: HomeInputReference?): String {
            // Unlike resolveSkillKey, this knows podcast but no website aliases, so a websites key
            // falls through the legacy lookup and comes back unchanged.
            val explicitKey = reference?.key.orEmpty().trim()
            when (explicitKey) {
                "docs", "document", "writing" -> return "docs"
                "slides", "pptx" -> return "slides"
                "sheets", "excel" -> return "sheets"
                "podcast" -> return "podcast"
                "image", "visual_design" -> return "image"
                "video" -> return "video"
            }
            // A legacy id applies only when the key is unmapped; for example a blank key with
            // legacySubOfficeId "104" gives podcast.
            val legacyOfficeId = reference?.legacySubOfficeId.orEmpty().trim()
            return when (legacyOfficeId) {
                "101" -> "docs"
                "102" -> "slides"
                "103" -> "sheets"
                "104" -> "podcast"
                "112", "116", "119" -> "image"
                "109", "117" -> "video"
                else -> explicitKey
            }
        }
    }
}
