package skill.analytics

import analytics3.AnalyticsFacade
import analytics3.EventType

/**
 * 技能页埋点门面。
 *
 * 所有埋点调用均转发到 [AnalyticsFacade.track]。
 */
object SkillAnalytics {

    /** 添加技能点击 */
    fun trackAddSkillClick(from: String, skillId: String) {
        // Each event name is "skill_" plus elementName plus "_click" for CLICK or "_show" for
        // SHOW. The two extras are sent under the keys "from" and "skill_id".
        AnalyticsFacade.track(
            event = "skill_add_skill_click",
            eventType = EventType.CLICK,
            moduleName = "skill",
            elementName = "add_skill",
            extra = mapOf(
                "from" to from,
                "skill_id" to skillId,
            ),
        )
    }

    /** 对话创建点击 */
    fun trackCreateWithChatClick() {
        // Events with no skill context pass no extra map at all, rather than an empty one.
        AnalyticsFacade.track(
            event = "skill_create_with_chat_click",
            eventType = EventType.CLICK,
            moduleName = "skill",
            elementName = "create_with_chat",
        )
    }

    /** 删除技能点击 */
    fun trackDeleteSkillClick(from: String, skillId: String) {
        AnalyticsFacade.track(
            event = "skill_delete_skill_click",
            eventType = EventType.CLICK,
            moduleName = "skill",
            elementName = "delete_skill",
            extra = mapOf(
                "from" to from,
                "skill_id" to skillId,
            ),
        )
    }

    /** 下载技能点击 */
    fun trackDownloadSkillClick(from: String, skillId: String) {
        AnalyticsFacade.track(
            event = "skill_download_skill_click",
            eventType = EventType.CLICK,
            moduleName = "skill",
            elementName = "download_skill",
            extra = mapOf(
                "from" to from,
                "skill_id" to skillId,
            ),
        )
    }

    /** 编辑我的技能点击 */
    fun trackEditMySkillClick(from: String, skillId: String) {
        AnalyticsFacade.track(
            event = "skill_edit_my_skill_click",
            eventType = EventType.CLICK,
            moduleName = "skill",
            elementName = "edit_my_skill",
            extra = mapOf(
                "from" to from,
                "skill_id" to skillId,
            ),
        )
    }

    /** 对话编辑点击 */
    fun trackEditWithChatClick(from: String, skillId: String) {
        AnalyticsFacade.track(
            event = "skill_edit_with_chat_click",
            eventType = EventType.CLICK,
            moduleName = "skill",
            elementName = "edit_with_chat",
            extra = mapOf(
                "from" to from,
                "skill_id" to skillId,
            ),
        )
    }

    /** 官方技能搜索点击 */
    fun trackOfficialSkillSearchClick() {
        AnalyticsFacade.track(
            event = "skill_official_skill_search_click",
            eventType = EventType.CLICK,
            moduleName = "skill",
            elementName = "official_skill_search",
        )
    }

    /** 官方技能浏览 */
    fun trackOfficialSkillShow() {
        // A SHOW event, unlike the CLICK events around it.
        AnalyticsFacade.track(
            event = "skill_official_skill_show",
            eventType = EventType.SHOW,
            moduleName = "skill",
            elementName = "official_skill",
        )
    }

    /** 我的技能详情浏览 */
    fun trackMySkillDetailShow(skillId: String) {
        // Detail views record only skill_id; no "from" is sent here or for the official detail
        // view.
        AnalyticsFacade.track(
            event = "skill_my_skill_detail_show",
            eventType = EventType.SHOW,
            moduleName = "skill",
            elementName = "my_skill_detail",
            extra = mapOf("skill_id" to skillId),
        )
    }

    /** 我的技能列表搜索点击 */
    fun trackMySkillListSearchClick() {
        AnalyticsFacade.track(
            event = "skill_my_skill_list_search_click",
            eventType = EventType.CLICK,
            moduleName = "skill",
            elementName = "my_skill_list_search",
        )
    }

    /** 我的技能列表浏览 */
    fun trackMySkillListShow(source: String) {
        // This is the only event whose extra is keyed "source" rather than "from".
        AnalyticsFacade.track(
            event = "skill_my_skill_list_show",
            eventType = EventType.SHOW,
            moduleName = "skill",
            elementName = "my_skill_list",
            extra = mapOf("source" to source),
        )
    }

    /** 官方技能详情浏览 */
    fun trackOfficialSkillDetailShow(skillId: String) {
        AnalyticsFacade.track(
            event = "skill_official_skill_detail_show",
            eventType = EventType.SHOW,
            moduleName = "skill",
            elementName = "official_skill_detail",
            extra = mapOf("skill_id" to skillId),
        )
    }

    /** 试一试点击 */
    fun trackTrySkillClick(from: String, tryType: String, skillId: String) {
        // This is the only event with three extras. mapOf keeps insertion order, so they are
        // passed as from, try_type, skill_id.
        AnalyticsFacade.track(
            event = "skill_try_skill_click",
            eventType = EventType.CLICK,
            moduleName = "skill",
            elementName = "try_skill",
            extra = mapOf(
                "from" to from,
                "try_type" to tryType,
                "skill_id" to skillId,
            ),
        )
    }

    /** 上传我的技能浏览 */
    fun trackUploadMySkillShow() {
        AnalyticsFacade.track(
            event = "skill_upload_my_skill_show",
            eventType = EventType.SHOW,
            moduleName = "skill",
            elementName = "upload_my_skill",
        )
    }
}
