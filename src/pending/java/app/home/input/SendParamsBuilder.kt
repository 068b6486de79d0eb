/*
 * Builds the parameter map for the send click analytics event from a HomeInputSendRequest and its
 * input snapshot, and sends it through trackSendClick. buildSendParams fills fixed fields and then
 * calls one resolver per field; request values come before snapshot values, and non-blank checks
 * decide each fallback. Skill data is gathered from the primary reference, the references and the
 * segment references. skill_key lists raw keys or ids, while first_skill_key and skill_count use
 * normalized skill types. Template fields are merged last, so they can replace earlier entries.
 */
package app.home.input

import analytics3.AnalyticsFacade
import analytics3.EventType
import app.home.input2.HomeInputReference
import app.home.input2.HomeInputSendRequest
import app.membership.FeedState
import com.cybetor.core.models.chat.AgentMode
import com.cybetor.core.models.chat.AgentType
import com.therouter.TheRouter

/**
 * 发送埋点参数构建器
 *
 * 职责：
 * - 构建发送点击事件的完整埋点参数
 * - 提取 skill_key、first_skill_key、skill_config 等参数
 * - 解析 model、office_id、source 等核心字段
 * - 构建模板相关参数
 */
internal object SendParamsBuilder {

    /**
     * 构建发送埋点参数基础部分。
     *
     * @param request 发送请求
     * @param vipType 会员类型，默认通过 [getCurrentUserId] 获取
     */
    fun buildSendParams(request: HomeInputSendRequest, vipType: String = getCurrentUserId()): Map<String, Any> =
        buildMap {
            put("page", "middle_page")
            put("from", resolveSource(request))
            put("office_id", resolveOfficeId(request))
            put("query", request.sendQuery)
            put("file_ids", request.externalFileIds)
            put("case_name", getCaseName(request))
            put("where", request.queryFrom)
            put("model_key", request.selectedModelKey ?: "")
            put("model", resolveModel(request))
            put("vip", vipType)
            put("skill_key", collectUniqueSkillKeys(request))
            put("template_id", resolveTemplateIds(request))
            put("has_attachment", request.routeFiles.isNotEmpty())
            put("mode", request.agentMode ?: 0)
            put("deepresearch", request.deepResearch ?: 0)
            // 通用 skill 参数
            put("first_skill_key", resolveFirstSkillKey(request))
            put("skill_count", countSkills(request))
            put("skill_config", buildSkillConfig(request))
            // 模板相关
            putAll(buildTemplateParams(request))
        }

    /**
     * Reads rawType from the FeedState status obtained through TheRouter, and gives an empty
     * string when either of them is null.
     */
    private fun getCurrentUserId(): String =
        TheRouter.get(FeedState::class.java)?.status?.rawType ?: ""

    private fun resolveFirstSkillKey(request: HomeInputSendRequest): String =
        collectSkillKeys(request).firstOrNull().orEmpty()

    /**
     * Returns the first non-blank attachment businessType, or null when no attachment has one.
     */
    private fun findFirstFileName(request: HomeInputSendRequest): String? {
        val attachments = request.snapshot.attachments
        return attachments.firstNotNullOfOrNull { it.businessType?.takeIf { fn -> fn.isNotBlank() } }
    }

    /**
     * 从 [HomeInputReference] 获取 skill 标识。
     *
     * 优先使用 key（如 "slides", "image"），
     * 降级使用 legacySubOfficeId（如 "102", "112"）。
     */
    private fun resolveSkillType(reference: HomeInputReference): String? {
        // 优先：用 key 直接匹配
        val key = reference.key.orEmpty().trim()
        when (key) {
            "sheets", "slides", "podcast", "image", "video", "docs" -> return key
            "pptx" -> return "slides"
            "document", "writing" -> return "docs"
            "excel" -> return "sheets"
            "visual_design" -> return "image"
        }

        // 降级：用 legacySubOfficeId 映射
        val subOfficeId = reference.legacySubOfficeId.orEmpty().trim()
        val mapped = when (subOfficeId) {
            "101" -> "docs"
            "102" -> "slides"
            "103" -> "sheets"
            "104" -> "podcast"
            "109" -> "video"
            "117" -> "video"
            "112" -> "image"
            "116" -> "image"
            "119" -> "image"
            else -> ""
        }
        // Same mapping as the source-add tracker, except that it returns null when both the
        // mapping and the key are empty, so collectSkillKeys skips that reference.
        return mapped.ifEmpty { key.ifEmpty { null } }
    }

    /** 获取 case 名称 */
    private fun getCaseName(request: HomeInputSendRequest): String =
        request.caseName?.takeIf(String::isNotBlank)
            ?: request.snapshot.caseName.orEmpty()

    private fun resolveSource(request: HomeInputSendRequest): String {
        val baseSource = request.source?.takeIf(String::isNotBlank) ?: "home"
        if (baseSource != "voice_detail") {
            return baseSource
        }

        // Only reached for voice_detail, using the request businessType first and otherwise the
        // first attachment's. For example, a null request value with an attachment of
        // "phone_recording" gives "voice_agent_recording"; anything else, including null, gives
        // "voice_agent_upload".
        val businessType = request.businessType?.takeIf(String::isNotBlank) ?: findFirstFileName(request)
        return when (businessType) {
            "upload_from_hardware", "phone_recording" -> "voice_agent_recording"
            else -> "voice_agent_upload"
        }
    }

    /**
     * 解析模型名称。
     *
     * 自定义模式（CUSTOM）下传具体 modelKey（为空时为 "custom"），其他情况统一为 "auto"。
     *
     * @param request 发送请求（使用 [HomeInputSendRequest.agentMode]、[HomeInputSendRequest.selectedModelKey]）
     */
    private fun resolveModel(request: HomeInputSendRequest): String =
        if (request.agentMode == AgentMode.Custom.promptModeValue) {
            // With agentMode equal to the Custom prompt mode value and a blank selectedModelKey,
            // the result is "custom".
            request.selectedModelKey?.takeIf(String::isNotBlank) ?: "custom"
        } else {
            "auto"
        }

    /**
     * 解析 office_id。
     *
     * 依次取 subAgentSkillId、subOfficeId、officeId、mainSkillId 中第一个非空白值，
     * 都为空时取 [AgentType.General] 的 skillId。
     */
    private fun resolveOfficeId(request: HomeInputSendRequest): String =
        request.subAgentSkillId?.takeIf { it.isNotBlank() }
            ?: request.subOfficeId?.takeIf { it.isNotBlank() }
            ?: request.officeId?.takeIf { it.isNotBlank() }
            ?: request.mainSkillId?.takeIf { it.isNotBlank() }
            ?: AgentType.General.skillId

    /**
     * Keeps first-seen order with the primary reference first. If the primary resolves to "slides"
     * and the references to "docs" and "slides", the result is [slides, docs].
     */
    private fun collectSkillKeys(request: HomeInputSendRequest): List<String> =
        buildList {
            request.snapshot.primaryReference?.let { pm ->
                resolveSkillType(pm)?.let { addUnique(this, it) }
            }
            request.snapshot.references.mapNotNull(::resolveSkillType).forEach { addUnique(this, it) }
            request.snapshot.segments
                .mapNotNull { it.reference?.let(::resolveSkillType) }
                .forEach { addUnique(this, it) }
        }

    private fun addUnique(out: MutableList<String>, value: String?) {
        // Skips null, blank and duplicate values, so the list size equals the distinct skill
        // count.
        if (!value.isNullOrBlank() && value !in out) out += value
    }

    private fun countSkills(request: HomeInputSendRequest): Int =
        collectSkillKeys(request).size

    private fun buildSkillConfig(request: HomeInputSendRequest): Map<String, String> =
        buildMap {
            // Option keys are renamed by mapParamKey, and both the key and the trimmed value must
            // be non-empty. For example, "ppt_page_count" with " 12 " becomes page_count=12.
            request.snapshot.options.forEach { (rawKey, value) ->
                val key = mapParamKey(rawKey)
                val optionValue = value.value.trim()
                if (key.isNotEmpty() && optionValue.isNotEmpty()) {
                    put(key, optionValue)
                }
            }
            // Put after the options, so a trimmed non-empty model key replaces any option that
            // mapped to "model".
            request.snapshot.llmModel?.modelKey?.trim()
                ?.takeIf { it.isNotEmpty() }
                ?.let { put("model", it) }
        }

    private fun collectUniqueSkillKeys(request: HomeInputSendRequest): List<String> =
        request.snapshot.run {
            // The set keeps insertion order and drops duplicates. Unlike collectSkillKeys it does
            // not normalize, so "pptx" stays "pptx".
            buildSet {
                primaryReference?.let { p -> getSkillKey(p)?.let(::add) }
                references.mapNotNull(::getSkillKey).forEach(::add)
                segments.mapNotNull { it.reference?.let(::getSkillKey) }.forEach(::add)
            }.toList()
        }

    /**
     * Yields at most one id: the route template's id when non-blank, else the snapshot template
     * attachment's id, else an empty list.
     */
    private fun resolveTemplateIds(request: HomeInputSendRequest): List<String> =
        listOfNotNull(
            request.routeTemplate?.templateId?.takeIf { it.isNotBlank() }
                ?: request.snapshot.templateAttachment?.id?.takeIf { it.isNotBlank() },
        )

    private fun buildTemplateParams(request: HomeInputSendRequest): Map<String, Any> =
        request.snapshot.templateUsage.run {
            // Each flag is true only when its template exists and the action matches; since action
            // equals at most one of the two strings, at most one flag holds.
            val oR = referenceTemplate != null && action == "as_reference"
            val oP = promptTemplate != null && action == "use_prompt"
            val t = when { oP -> promptTemplate; oR -> referenceTemplate; else -> null }
            // With a template, the map carries booleans and a one-item template_id that replaces
            // the value set from resolveTemplateIds. Without one, the three fields are empty
            // strings and template_id keeps its earlier value.
            if (t != null)
                mapOf("has_template_reference" to oR, "has_template_prompt" to oP, "template_action" to action, "template_id" to listOf(t.id))
            else
                mapOf("has_template_reference" to "", "has_template_prompt" to "", "template_action" to "")
        }

    /**
     * Unlisted keys pass through unchanged. The renamed keys live inside skill_config, so "mode"
     * here does not touch the top-level mode field.
     */
    private fun mapParamKey(key: String): String =
        when (key) {
            "ppt_page_count" -> "page_count"
            "video_ratio" -> "aspect_ratio"
            "video_duration" -> "duration"
            "ppt_mode" -> "mode"
            else -> key
        }

    /**
     * Uses the non-blank key, else the non-blank id, else null.
     */
    private fun getSkillKey(p: HomeInputReference): String? =
        (p.key?.takeIf { it.isNotBlank() } ?: p.id.takeIf { it.isNotBlank() })

    // ── 埋点触发 ──

    fun trackSendClick(request: HomeInputSendRequest) {
        // Rebuilds the parameters on every call, with vip read through getCurrentUserId by
        // default.
        AnalyticsFacade.track(
            "text_box_send_click",
            EventType.CLICK,
            "text_box",
            "send",
            buildSendParams(request),
            true,
            null,
            true,
        )
    }
}
