/*
 * Sends skill page analytics events through AnalyticsFacade.track, with exactly one call per
 * public method. The object keeps no state, so the methods can be called in any order. Every event
 * uses infoOrigin "skill", and its eventName is "skill_" plus infoEntity plus "_click" or "_show".
 * That suffix matches the EventType passed, CLICK or SHOW. Caller arguments go only into the spec
 * map, unchanged, and methods without arguments leave spec out.
 */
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
        // from and skillId go under the keys "from" and "skill_id". For example, from "list" with
        // skillId "42" gives spec {from=list, skill_id=42}.
        AnalyticsFacade.track(
            eventName = "skill_add_skill_click",
            type = EventType.CLICK,
            infoOrigin = "skill",
            infoEntity = "add_skill",
            spec = mapOf(
                "from" to from,
                "skill_id" to skillId,
            ),
        )
    }

    /** 对话创建点击 */
    fun trackCreateWithChatClick() {
        // No spec is passed, so the event carries only its fixed name, type and info fields.
        AnalyticsFacade.track(
            eventName = "skill_create_with_chat_click",
            type = EventType.CLICK,
            infoOrigin = "skill",
            infoEntity = "create_with_chat",
        )
    }

    /** 删除技能点击 */
    fun trackDeleteSkillClick(from: String, skillId: String) {
        // Uses the same from/skill_id spec as the add event; only eventName and infoEntity differ.
        AnalyticsFacade.track(
            eventName = "skill_delete_skill_click",
            type = EventType.CLICK,
            infoOrigin = "skill",
            infoEntity = "delete_skill",
            spec = mapOf(
                "from" to from,
                "skill_id" to skillId,
            ),
        )
    }

    /** 下载技能点击 */
    fun trackDownloadSkillClick(from: String, skillId: String) {
        AnalyticsFacade.track(
            eventName = "skill_download_skill_click",
            type = EventType.CLICK,
            infoOrigin = "skill",
            infoEntity = "download_skill",
            spec = mapOf(
                "from" to from,
                "skill_id" to skillId,
            ),
        )
    }

    /** 编辑我的技能点击 */
    fun trackEditMySkillClick(from: String, skillId: String) {
        // The entity "edit_my_skill" differs from "edit_with_chat" below, so the two edit paths
        // are reported as separate events.
        AnalyticsFacade.track(
            eventName = "skill_edit_my_skill_click",
            type = EventType.CLICK,
            infoOrigin = "skill",
            infoEntity = "edit_my_skill",
            spec = mapOf(
                "from" to from,
                "skill_id" to skillId,
            ),
        )
    }

    /** 对话编辑点击 */
    fun trackEditWithChatClick(from: String, skillId: String) {
        AnalyticsFacade.track(
            eventName = "skill_edit_with_chat_click",
            type = EventType.CLICK,
            infoOrigin = "skill",
            infoEntity = "edit_with_chat",
            spec = mapOf(
                "from" to from,
                "skill_id" to skillId,
            ),
        )
    }

    /** 官方技能搜索点击 */
    fun trackOfficialSkillSearchClick() {
        // Takes no parameters, so the search text itself is not recorded.
        AnalyticsFacade.track(
            eventName = "skill_official_skill_search_click",
            type = EventType.CLICK,
            infoOrigin = "skill",
            infoEntity = "official_skill_search",
        )
    }

    /** 官方技能浏览 */
    fun trackOfficialSkillShow() {
        // A SHOW event with no spec, so nothing identifies what was shown.
        AnalyticsFacade.track(
            eventName = "skill_official_skill_show",
            type = EventType.SHOW,
            infoOrigin = "skill",
            infoEntity = "official_skill",
        )
    }

    /** 我的技能详情浏览 */
    fun trackMySkillDetailShow(skillId: String) {
        // Only "skill_id" goes into spec; this view event has no "from" key.
        AnalyticsFacade.track(
            eventName = "skill_my_skill_detail_show",
            type = EventType.SHOW,
            infoOrigin = "skill",
            infoEntity = "my_skill_detail",
            spec = mapOf("skill_id" to skillId),
        )
    }

    /** 我的技能列表搜索点击 */
    fun trackMySkillListSearchClick() {
        AnalyticsFacade.track(
            eventName = "skill_my_skill_list_search_click",
            type = EventType.CLICK,
            infoOrigin = "skill",
            infoEntity = "my_skill_list_search",
        )
    }

    /** 我的技能列表浏览 */
    fun trackMySkillListShow(source: String) {
        // The caller value goes under the key "source", not "from" as in the click events, so
        // anything reading this event must use that key.
        AnalyticsFacade.track(
            eventName = "skill_my_skill_list_show",
            type = EventType.SHOW,
            infoOrigin = "skill",
            infoEntity = "my_skill_list",
            spec = mapOf("source" to source),
        )
    }

    /** 官方技能详情浏览 */
    fun trackOfficialSkillDetailShow(skillId: String) {
        // Has the same single skill_id spec as the my-skill detail event; the two are told apart
        // only by eventName and infoEntity.
        AnalyticsFacade.track(
            eventName = "skill_official_skill_detail_show",
            type = EventType.SHOW,
            infoOrigin = "skill",
            infoEntity = "official_skill_detail",
            spec = mapOf("skill_id" to skillId),
        )
    }

    /** 试一试点击 */
    fun trackTrySkillClick(from: String, tryType: String, skillId: String) {
        // The only event with three spec entries. For example, from "detail", tryType "chat" and
        // skillId "7" give {from=detail, try_type=chat, skill_id=7}.
        AnalyticsFacade.track(
            eventName = "skill_try_skill_click",
            type = EventType.CLICK,
            infoOrigin = "skill",
            infoEntity = "try_skill",
            spec = mapOf(
                "from" to from,
                "try_type" to tryType,
                "skill_id" to skillId,
            ),
        )
    }

    /** 上传我的技能浏览 */
    fun trackUploadMySkillShow() {
        // A SHOW event without spec, like the official skill view above.
        AnalyticsFacade.track(
            eventName = "skill_upload_my_skill_show",
            type = EventType.SHOW,
            infoOrigin = "skill",
            infoEntity = "upload_my_skill",
        )
    }
}
