/*
 * Logs a home input box click event for adding a source, but only when the reference resolves to
 * one of six supported skill types. trackSourceAdd resolves the type and returns silently for
 * anything else, so only supported values reach skill_key.
 */
package app.home.input

import analytics3.AnalyticsFacade
import analytics3.EventType
import app.home.input2.HomeInputReference

/**
 * 其他 skill 添加资料（外部数据）点击埋点。
 * 事件名：input_box_source_add_click
 */
object SourceAddTracker {

    private val SUPPORTED_SKILL_TYPES = setOf("slides", "docs", "image", "sheets", "video", "podcast")

    fun trackSourceAdd(reference: HomeInputReference) {
        val skillType = resolveSourceType(reference)
        if (skillType !in SUPPORTED_SKILL_TYPES) return

        AnalyticsFacade.track(
            eventName = "input_box_source_add_click",
            type = EventType.CLICK,
            infoOrigin = "input_box",
            infoEntity = "source_add",
            spec = mapOf(
                "skill_key" to skillType,
                "entry_source" to "home",
            ),
        )
    }

    /**
     * 从 [HomeInputReference] 解析 skill 类型。
     */
    private fun resolveSourceType(reference: HomeInputReference): String {
        // 优先用 key 直接匹配
        val key = reference.key.orEmpty().trim()
        // A known key or alias wins outright, for example "pptx" gives "slides", and
        // legacySubOfficeId is not consulted.
        when (key) {
            "sheets", "slides", "podcast", "image", "video", "docs" -> return key
            "pptx" -> return "slides"
            "document", "writing" -> return "docs"
            "excel" -> return "sheets"
            "visual_design" -> return "image"
        }
        // 降级用 legacySubOfficeId 映射
        val subOfficeId = reference.legacySubOfficeId.orEmpty().trim()
        val mapped = when (subOfficeId) {
            "101" -> "docs"
            "102" -> "slides"
            "103" -> "sheets"
            "104" -> "podcast"
            "109", "117" -> "video"
            "112", "116", "119" -> "image"
            else -> ""
        }
        // An unknown key falls back to the mapped id, so key "foo" with id "101" gives "docs".
        // With no mapping the raw key is returned, and trackSourceAdd then drops it.
        return mapped.ifEmpty { key }
    }
}
