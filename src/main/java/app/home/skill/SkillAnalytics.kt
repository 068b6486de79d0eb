/*
 * Holds no state, and each method makes exactly one analytics call with a fixed event name. All
 * but trackPanelAction call AnalyticsFacade.track with SHOW or CLICK and two fixed location
 * strings. Where a skill id, tab, scope, method, result flag or source applies, they also pass a
 * parameter map with one or two entries.
 */
package app.home.skill

import analytics3.AnalyticsFacade
import analytics3.EventType
import com.altavik.feature.home_input.skill.SkillSource
import app.home.input.AnalyticsEvents

internal object SkillAnalytics {
    fun trackEntryClick() {
        AnalyticsFacade.track("skill_add_entry_click", EventType.CLICK, "skill_add", "entry")
    }

    /**
     * The method value goes into the map as given, with no check against a known set.
     */
    fun trackMethodClick(method: String) {
        AnalyticsFacade.track("skill_add_method_click", EventType.CLICK, "skill_add", "method", mapOf("method" to method))
    }

    fun trackPanelShow() {
        AnalyticsFacade.track("skill_add_panel_show", EventType.SHOW, "skill_add", "panel")
    }

    fun trackCreateByChatClick(skillId: String) {
        AnalyticsFacade.track("middle_page_skill_create_by_chat_click", EventType.CLICK, "middle_page", "skill_create_by_chat", mapOf("skill_id" to skillId))
    }

    /**
     * Goes through AnalyticsEvents.logSkillTagClick instead, passing the context's from and
     * officeId, the skill, the literal "panel" and the type, in that order.
     */
    fun trackPanelAction(context: HomeSkillPanelAnalyticsContext, skill: String, type: String) {
        AnalyticsEvents.logSkillTagClick(context.from, context.officeId, skill, "panel", type)
    }

    fun trackDetailShow(skillId: String) {
        AnalyticsFacade.track("skill_marketplace_detail_show", EventType.SHOW, "skill_marketplace", "detail", mapOf("skill_id" to skillId))
    }

    fun trackDetailUseClick(skillId: String) {
        AnalyticsFacade.track("skill_marketplace_detail_use_click", EventType.CLICK, "skill_marketplace", "detail_use", mapOf("skill_id" to skillId))
    }

    fun trackCardUseClick(skillId: String) {
        AnalyticsFacade.track("skill_my_card_use_click", EventType.CLICK, "skill_my", "card_use", mapOf("skill_id" to skillId))
    }

    fun trackMyListShow() {
        AnalyticsFacade.track("skill_my_list_show", EventType.SHOW, "skill_my", "list")
    }

    fun trackSheetCtaClick(skillId: String) {
        AnalyticsFacade.track("skill_my_sheet_cta_click", EventType.CLICK, "skill_my", "sheet_cta", mapOf("skill_id" to skillId))
    }

    fun trackMySheetShow(skillId: String) {
        AnalyticsFacade.track("skill_my_sheet_show", EventType.SHOW, "skill_my", "sheet", mapOf("skill_id" to skillId))
    }

    fun trackPopupShow() {
        AnalyticsFacade.track("skill_popup_show", EventType.SHOW, "skill", "popup")
    }

    fun trackSearchPageShow(searchScope: String) {
        AnalyticsFacade.track("skill_search_page_show", EventType.SHOW, "skill_search", "page", mapOf("search_scope" to searchScope))
    }

    fun trackResultCardClick(skillId: String) {
        AnalyticsFacade.track("skill_search_result_card_click", EventType.CLICK, "skill_search", "result_card", mapOf("skill_id" to skillId))
    }

    fun trackSearchClick(hasResult: Boolean) {
        // The flag is sent as the integer 1 or 0 rather than a Boolean, so a search with results
        // logs has_result = 1.
        AnalyticsFacade.track("skill_search_search_click", EventType.CLICK, "skill_search", "search", mapOf("has_result" to if (hasResult) 1 else 0))
    }
    fun trackSkillsChooseShow(from: SkillSource) {
        // The source is logged by its trackingValue string, and the click event below uses the
        // same value, so show and click events share one from value.
        AnalyticsFacade.track("text_box_skills_choose_show", EventType.SHOW, "text_box", "skills_choose", mapOf("from" to from.trackingValue))
    }

    fun trackSkillsChooseClick(from: SkillSource, skillId: String) {
        AnalyticsFacade.track("text_box_skills_choose_click", EventType.CLICK, "text_box", "skills_choose", mapOf("from" to from.trackingValue, "skill_id" to skillId))
    }

    /**
     * The tab string is logged exactly as passed.
     */
    fun trackTabClick(tab: String) {
        AnalyticsFacade.track("skill_tab_click", EventType.CLICK, "skill", "tab", mapOf("tab" to tab))
    }
}
