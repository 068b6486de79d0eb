/*
 * Converts a home-input send request into a ProjectDetailOpenRequest for opening a project detail
 * screen. buildOpenRequest picks the backend first. For LandeMex it runs applyPromotion, whose
 * promoteSkills step rewrites skill entries inside reference blocks as plugin payloads and reports
 * which ids were promoted. It then builds the detail args from the possibly rewritten request with
 * createDetailArgs, and for LandeMex adjusts them with applyPrefillQuery. The object holds no
 * mutable state; its only shared values are the reference regex and the JSON parser.
 */
package chat.session

import app.home.input2.HomeInputAttachment
import app.home.input2.HomeInputReference
import app.home.input2.HomeInputSendRequest
import app.ralvedor.PluginReferenceMapper
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import com.cybetor.core.models.add_resource.VoiceMinutesAllReference
import com.cybetor.core.models.chat.ChatV2ProjectDetailArgs
import com.cybetor.core.models.chat.ChatV2ProjectSource
import com.cybetor.core.models.chat.ChatV2RoutePrimarySkill
import com.cybetor.core.models.chat.ProjectDetailLandeMexThreadMode
import com.cybetor.core.models.chat.ProjectDetailOpenRequest
import com.cybetor.core.models.chat.ProjectDetailVersion
import com.altavik.feature.project.list.AgentBackend
import app.home.config.HomeConfigOfficialSkillPlugin

internal object SkillPromotion {
    /**
     * The match is non-greedy, so two blocks in one query give two matches rather than one
     * spanning both. DOT_MATCHES_ALL lets a payload span line breaks.
     */
    private val REFERENCE_PATTERN = Regex("<reference>(.*?)</reference>", setOf(RegexOption.DOT_MATCHES_ALL))

    /**
     * isLenient lets reference payloads with relaxed JSON syntax still parse.
     */
    private val JSON =
        Json {
            ignoreUnknownKeys = true
            isLenient = true
        }

    internal fun createDetailArgs(
        request: HomeInputSendRequest,
        sessionId: String,
        projectName: String,
        token: String,
        injectDisabled: Boolean,
    ): ChatV2ProjectDetailArgs {
        // sessionId fills both sessionId and projectId. The trimmed query goes to originQuery when
        // queryFrom is "prefill" and to initialQuery otherwise, so one of the two is always empty.
        // For example, " hi " sent as a prefill gives originQuery "hi" and initialQuery "". Null
        // files and tools are dropped and a blank model key becomes null. networking becomes "1",
        // "0" or "" for true, false and null, and a blank source falls back to "home_input".
        val detailArgs =
            ChatV2ProjectDetailArgs(
                sessionId = sessionId,
                projectId = sessionId,
                source = ChatV2ProjectSource.Home.routeName,
                officeId = request.officeId,
                subOfficeId = request.subOfficeId,
                projectName = projectName,
                originQuery = request.sendQuery.trim().takeIf { request.queryFrom == "prefill" }.orEmpty(),
                initialQuery = request.sendQuery.trim().takeIf { request.queryFrom != "prefill" }.orEmpty(),
                routeToken = token,
                initialPrimarySkill = request.snapshot.primarySkill?.toPrimarySkill(),
                routeFiles = request.routeFiles.filterNotNull(),
                routeTemplate = request.routeTemplate,
                mode = request.agentMode,
                deepResearch = request.deepResearch,
                isNewProject = true,
                routeLlmName = request.selectedModelKey?.takeIf(String::isNotBlank),
                initialExtraJson = request.initialExtraJson,
                initialVoiceMinutesAllReference = findVoiceMinutesReference(request),
                businessType = request.businessType.orEmpty(),
                networking = request.networkingEnabled?.let(::boolToString).orEmpty(),
                agentName = request.agentName,
                mcpTools = request.mcpTools.mapNotNull { it?.id },
                from = request.source?.takeIf(String::isNotBlank) ?: "home_input",
                voiceNoteChannelId = request.voiceNoteChannelId,
                chatFlow = "v2",
                injectDisabled = injectDisabled,
            )
        return detailArgs
    }

    /**
     * Moves a prefill query from originQuery into initialQuery. For example, originQuery "draft"
     * yields initialQuery "draft" and an empty originQuery.
     */
    private fun applyPrefillQuery(
        args: ChatV2ProjectDetailArgs,
        request: HomeInputSendRequest,
    ): ChatV2ProjectDetailArgs {
        // Only prefill requests whose initialQuery is still empty are changed; createDetailArgs
        // leaves it empty for prefill.
        if (
            request.queryFrom != "prefill" ||
            args.initialQuery.isNotBlank()
        ) {
            return args
        }
        // A blank originQuery leaves nothing to move, so the args come back unchanged.
        val initialQuery = args.originQuery.trim().takeIf(String::isNotBlank) ?: return args
        return args.copy(
            originQuery = "",
            initialQuery = initialQuery,
        )
    }

    internal fun buildOpenRequest(
        request: HomeInputSendRequest,
        sessionId: String,
        projectName: String,
        token: String,
        injectDisabled: Boolean,
        requestedBackend: String,
        responseBackend: String,
        homeConfigPluginProvider: (String) -> HomeConfigOfficialSkillPlugin?,
    ): ProjectDetailOpenRequest {
        // responseBackend wins unless it is empty; a whitespace-only value is still used. For
        // example, "" with a requested "x" resolves to "x".
        val projectTarget = responseBackend.ifEmpty { null } ?: requestedBackend
        val target = AgentBackend.fromRaw(projectTarget)
        // Skill promotion runs only for LandeMex; other backends keep the query and route fields
        // as sent.
        val promotedRequest =
            if (target == AgentBackend.LandeMex) applyPromotion(request, homeConfigPluginProvider) else request
        // The args are built from the promoted request, so the rewritten query and cleared route
        // fields carry into them.
        val detailArgs = createDetailArgs(
            request = promotedRequest,
            sessionId = sessionId,
            projectName = projectName,
            token = token,
            injectDisabled = injectDisabled,
        )
        val adjustedArgs =
            if (target == AgentBackend.LandeMex) {
                // This overrides the "v2" chatFlow set in createDetailArgs with an empty value.
                applyPrefillQuery(detailArgs, promotedRequest).copy(chatFlow = "")
            } else {
                detailArgs
            }
        return if (target == AgentBackend.LandeMex) {
            ProjectDetailOpenRequest(
                version = ProjectDetailVersion.CODE_NATIVE,
                chatArgs = adjustedArgs,
                landeMexThreadMode = ProjectDetailLandeMexThreadMode.START,
            )
        } else {
            ProjectDetailOpenRequest(
                version = ProjectDetailVersion.CHAT_V2,
                chatArgs = adjustedArgs,
            )
        }
    }

    /**
     * A route field counts as promoted when the primary skill id, the pre-scanned main or
     * sub-agent skill id, or subOfficeId appears in the promotion sets. Any such match blanks
     * officeId, subOfficeId and agentName. The snapshot's primary skill and its options are
     * cleared only when the primary skill itself matched. For example, if only subOfficeId
     * matched, the primary skill is kept but the office fields become "".
     */
    private fun applyPromotion(
        request: HomeInputSendRequest,
        homeConfigPluginProvider: (String) -> HomeConfigOfficialSkillPlugin?,
    ): HomeInputSendRequest {
        val promotion = promoteSkills(request.sendQuery, homeConfigPluginProvider)
        // Ids are trimmed before comparison because the promoted ids were trimmed by
        // nonBlankOrNull.
        val primarySkillId = request.snapshot.primarySkill?.id?.trim().orEmpty()
        val primarySkillPromoted = primarySkillId.isNotBlank() && promotion.promotedSkillIds.contains(primarySkillId)
        val preScannedMainSkillId = request.mainSkillId.trim().takeIf(String::isNotBlank)
        val preScannedSubAgentSkillId = request.subAgentSkillId?.trim()?.takeIf(String::isNotBlank)
        val preScannedSkillPromoted =
            listOf(preScannedMainSkillId, preScannedSubAgentSkillId).any { skillId ->
                !skillId.isNullOrBlank() && promotion.promotedSkillIds.contains(skillId)
            }
        val subOfficeId = request.subOfficeId.trim().takeIf(String::isNotBlank)
        val subOfficePromoted = subOfficeId != null && promotion.promotedLegacySubOfficeIds.contains(subOfficeId)
        val shouldClearRoute = primarySkillPromoted || preScannedSkillPromoted || subOfficePromoted
        // With no route match and an unchanged query, the same request instance is returned.
        if (!shouldClearRoute && promotion.query == request.sendQuery) return request

        val clearedRoutePayload = shouldClearRoute
        return request.copy(
            sendQuery = promotion.query,
            snapshot =
                if (primarySkillPromoted) {
                    request.snapshot.copy(
                        primarySkill = null,
                        selectedPrimarySkillOptions = emptyMap(),
                    )
                } else {
                    request.snapshot
                },
            officeId = if (clearedRoutePayload) "" else request.officeId,
            subOfficeId = if (clearedRoutePayload) "" else request.subOfficeId,
            agentName = if (clearedRoutePayload) "" else request.agentName,
        )
    }

    // Rewrites skill entries inside <reference> blocks into plugin references; untouched blocks stay as they were.
    private fun promoteSkills(
        query: String,
        homeConfigPluginProvider: (String) -> HomeConfigOfficialSkillPlugin?,
    ): LandeMexSkillPluginPromotionResult {
        // Linked sets keep first-seen order and record a skill_id that repeats across blocks only
        // once.
        val promotedSkillIds = linkedSetOf<String>()
        val promotedLegacySubOfficeIds = linkedSetOf<String>()
        val strippedQuery =
            REFERENCE_PATTERN.replace(query) { matchResult ->
                val referencePayload =
                    matchResult.groupValues[1]
                // A payload that does not parse as an array leaves the whole match, tags included,
                // untouched.
                val payloadArray = parseJsonArray(referencePayload) ?: return@replace matchResult.value
                var promoted = false
                val transformed =
                    JsonArray(
                        payloadArray.map { element ->
                            val obj = element as? JsonObject ?: return@map element
                            val skillId = obj.getStringField("skill_id")?.nonBlankOrNull()
                            // An element is promoted only if it has a non-blank skill_id and a
                            // ref_type or file_type of "skill" (trimmed, any case).
                            if (skillId == null || !obj.isSkillReference()) return@map element
                            val routeRef =
                                PluginReferenceMapper.fromSkillId(skillId, homeConfigPluginProvider) ?: return@map element
                            promotedSkillIds += skillId
                            // A legacy sub-office id is recorded only for elements that were
                            // actually promoted.
                            obj.getStringField("legacy_sub_office_id")?.nonBlankOrNull()?.let(promotedLegacySubOfficeIds::add)
                            val payload = PluginReferenceMapper.toJsonPayload(routeRef, obj.getDisplayName())
                            promoted = true
                            payload
                        },
                    )
                // Once any element is promoted, the whole array is re-serialized, so untouched
                // elements may change form too. For example, escaped quotes accepted by the
                // fallback parse are written back unescaped.
                if (promoted) "<reference>$transformed</reference>" else matchResult.value
            }
        return LandeMexSkillPluginPromotionResult(
            query = strippedQuery,
            promotedSkillIds = promotedSkillIds,
            promotedLegacySubOfficeIds = promotedLegacySubOfficeIds,
        )
    }

    /**
     * The name falls back from label to skillName to displayText, treating blank values as
     * missing; lightIcon reuses iconUrl.
     */
    private fun HomeInputReference.toPrimarySkill(): ChatV2RoutePrimarySkill =
        ChatV2RoutePrimarySkill(
            skillId = id,
            skillKey = key.orEmpty(),
            name = label.orEmpty().ifBlank { skillName.orEmpty() }.ifBlank { displayText.orEmpty() },
            legacySubOfficeId = legacySubOfficeId.orEmpty(),
            iconUrl = iconUrl.orEmpty(),
            darkIcon = darkIconUrl.orEmpty(),
            lightIcon = iconUrl.orEmpty(),
        )

    /**
     * The first attachment that yields a voice reference wins; later ones are ignored.
     */
    private fun findVoiceMinutesReference(request: HomeInputSendRequest): VoiceMinutesAllReference? =
        request.snapshot.attachments.firstNotNullOfOrNull { it.toVoiceReference() }

    /**
     * An attachment's stored reference is returned as is. Otherwise all three counts come from the
     * first digit run in the subtitle: "12 min" gives 12, and no digits gives 0.
     */
    private fun HomeInputAttachment.toVoiceReference(): VoiceMinutesAllReference? {
        if (!isVoiceMinutesAll()) return null
        voiceMinutesAllReference?.let { return it }
        val audioMinutes = parseLeadingInt(displaySubtitle.orEmpty()) ?: 0
        return VoiceMinutesAllReference(
            displayTitle = fileName ?: name,
            displayCount = displaySubtitle.orEmpty(),
            countSnapshot = audioMinutes,
            totalCount = audioMinutes,
            candidateCount = audioMinutes,
        )
    }

    /**
     * A match on either field, in any case, is enough.
     */
    private fun HomeInputAttachment.isVoiceMinutesAll(): Boolean =
        agentRefType.equals("voice_minutes_all", ignoreCase = true) ||
            id.equals("voice_minutes_all", ignoreCase = true)

    private fun JsonObject.isSkillReference(): Boolean =
        getStringField("ref_type")?.trim()?.lowercase() == "skill" ||
            getStringField("file_type")?.trim()?.lowercase() == "skill"

    /**
     * Keys are tried in this order, and the first non-blank value wins, trimmed.
     */
    private fun JsonObject.getDisplayName(): String? =
        firstNonNullString(
            "display_name",
            "display_text",
            "skill_name",
            "file_name",
            "name",
            "title",
            "content",
        )

    /**
     * Parses the raw payload first. If that fails or yields a non-array, it retries once after
     * turning \" into ", so [{\"skill_id\":\"x\"}] parses on the second try. Otherwise it returns
     * null.
     */
    private fun parseJsonArray(payload: String): JsonArray? = runCatching { JSON.parseToJsonElement(payload) as? JsonArray }.getOrNull() ?: payload.unescapeQuotes()?.let { runCatching { JSON.parseToJsonElement(it) as? JsonArray }.getOrNull() }

    private fun String.unescapeQuotes(): String? {
        // Returns null when there are no escaped quotes, which skips a retry that would repeat the
        // same failed parse.
        val value = takeIf { it.contains("\\\"") } ?: return null
        return value.replace("\\\"", "\"")
    }

    private fun JsonObject.firstNonNullString(vararg keys: String): String? = keys.firstNotNullOfOrNull { getStringField(it)?.nonBlankOrNull() }

    /**
     * Objects, arrays and JSON null give null; numbers and booleans give their literal text.
     */
    private fun JsonObject.getStringField(name: String): String? = (get(name) as? JsonPrimitive)?.contentOrNull

    private fun String.nonBlankOrNull(): String? = trim().takeIf(String::isNotBlank)

    /**
     * Takes the first digit run anywhere in the text, so "about 30 min" gives 30. A run too large
     * for Int gives null.
     */
    private fun parseLeadingInt(value: String): Int? = Regex("\\d+").find(value)?.value?.toIntOrNull()

    private fun boolToString(value: Boolean): String = if (value) "1" else "0"

    /**
     * Holds the rewritten query together with the skill ids and legacy sub-office ids that were
     * promoted, in first-seen order.
     */
    private data class LandeMexSkillPluginPromotionResult(
        val query: String,
        val promotedSkillIds: Set<String>,
        val promotedLegacySubOfficeIds: Set<String>,
    )
}
