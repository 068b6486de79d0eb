/*
 * Turns project-detail route arguments into a session startup command for a code-native thread, or
 * into nothing when the arguments cannot start one. resolveStartMode checks the open request, its
 * version, a non-blank session id and the thread mode, and picks either a historical resume or a
 * new-project start. canStart and createStartCommand run the same checks, so canStart is true
 * exactly when a command would be built. For a new start, buildStartInput needs query text and a
 * usable model preference, then buildSubmitPayload gathers attachments, skill options, a template
 * object and extra JSON parameters.
 */
package app.analytics4

import app.chatv2.landemex.IdGenerator
import app.ralvedor.LandeMexSessionStartup
import app.ralvedor.LandeMexThreadMode
import app.ralvedor.RestoreToken
import app.ralvedor.StartTurn
import app.ralvedor.LandeMexThreadStartDefaults
import com.cybetor.core.models.chat.ChatV2ProjectDetailArgs
import com.cybetor.core.models.chat.ChatV2RouteFile
import com.cybetor.core.models.chat.ChatV2RouteTemplate
import com.cybetor.core.models.chat.ProjectDetailLandeMexThreadMode
import com.cybetor.core.models.chat.ProjectDetailVersion
import com.altavik.feature.project_detail.code_native.LandeMexProjectDetailRouteArgs
import com.altavik.shared.chatv2.landemex.domain.LandeMexCommandInput
import com.altavik.shared.chatv2.landemex.domain.LandeMexInputAttachment
import com.altavik.shared.chatv2.landemex.domain.LandeMexSkillCapabilityOptions
import com.altavik.shared.chatv2.landemex.domain.LandeMexSubmitExtra
import com.altavik.shared.chatv2.landemex.domain.LandeMexSubmitPayload
import com.altavik.shared.chatv2.landemex.domain.LandeMexTurnDefaults
import com.altavik.shared.chatv2.landemex.domain.LandeMexTurnModelPreference
import com.altavik.shared.chatv2.landemex.domain.LandeMexUserMessageDisplayFacts
import com.altavik.shared.chatv2.landemex.domain.LandeMexUserTemplateDisplayFact
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

internal object ProjectDetailMapper {
    /**
     * Answers the same question as createStartCommand without asking the id generator for turn
     * ids.
     */
    fun canStart(args: LandeMexProjectDetailRouteArgs): Boolean {
        return when (val mode = resolveStartMode(args)) {
            StartMode.HistoricalResume -> true
            is StartMode.NewProjectStart -> buildStartInput(mode) != null
            null -> false
        }
    }

    /**
     * A resume yields a startup with no initial query; a new start yields a StartTurn whose thread
     * id and session id are both the trimmed session id, with a restore token keyed by the new
     * request id.
     */
    fun createStartCommand(
        args: LandeMexProjectDetailRouteArgs,
        idGenerator: IdGenerator,
    ): LandeMexSessionStartup? {
        return when (val mode = resolveStartMode(args)) {
            StartMode.HistoricalResume -> LandeMexSessionStartup(
                isNewProject = false,
                initialQuery = null,
                threadMode = LandeMexThreadMode.Resume,
            )

            is StartMode.NewProjectStart -> {
                // Null here means the query text or the model preference could not be resolved, so
                // no startup is produced.
                val startInput = buildStartInput(mode) ?: return null
                // Ids are drawn only after the start input has been validated.
                val ids = idGenerator.newTurnIds()
                return LandeMexSessionStartup(
                    isNewProject = true,
                    threadMode = LandeMexThreadMode.Start,
                    threadStartDefaults = LandeMexThreadStartDefaults(model = startInput.threadStartModel),
                    turnDefaults = LandeMexTurnDefaults(modelPreference = startInput.modelPreference),
                    initialQuery = StartTurn(
                        threadId = startInput.sessionId,
                        sessionId = startInput.sessionId,
                        questionId = ids.questionId,
                        requestId = ids.requestId,
                        input = LandeMexCommandInput(text = startInput.text),
                        modelPreference = startInput.modelPreference,
                        payload = startInput.payload,
                    ),
                    initialQueryRestoreToken = RestoreToken(ids.requestId),
                )
            }

            null -> null
        }
    }

    /**
     * Every rejected case returns null rather than throwing. For example, RESUME with isNewProject
     * false and a blank initial query resumes, while START needs isNewProject to be true.
     */
    private fun resolveStartMode(
        args: LandeMexProjectDetailRouteArgs,
    ): StartMode? {
        val request = args.openRequest ?: return null
        if (request.version != ProjectDetailVersion.CODE_NATIVE) return null
        // The trimmed value is what NewProjectStart carries and what later becomes both the thread
        // id and the session id.
        val sessionId = request.chatArgs.sessionId.trim()
        if (sessionId.isBlank()) return null

        return when (request.landeMexThreadMode) {
            null -> null
            ProjectDetailLandeMexThreadMode.RESUME -> {
                // Comparing with false means a null isNewProject is rejected, as is any non-blank
                // initial query.
                if (request.chatArgs.isNewProject == false && request.chatArgs.initialQuery.isBlank()) {
                    StartMode.HistoricalResume
                } else {
                    null
                }
            }

            ProjectDetailLandeMexThreadMode.START -> {
                val chatArgs = request.chatArgs
                if (chatArgs.isNewProject == true) {
                    StartMode.NewProjectStart(sessionId = sessionId, chatArgs = chatArgs)
                } else {
                    null
                }
            }
        }
    }

    /**
     * HistoricalResume needs no data; NewProjectStart keeps the validated session id together with
     * the chat arguments used to build the first turn.
     */
    private sealed interface StartMode {
        data object HistoricalResume : StartMode

        data class NewProjectStart(
            val sessionId: String,
            val chatArgs: ChatV2ProjectDetailArgs,
        ) : StartMode
    }

    private data class InitialModelExtra(
        val llmName: String?,
        val llmNameForSkill: String?,
    )

    /**
     * Holds everything createStartCommand needs for the first turn, already validated, so it never
     * has to re-check the arguments.
     */
    private data class StartInput(
        val sessionId: String,
        val text: String,
        val threadStartModel: String?,
        val modelPreference: LandeMexTurnModelPreference,
        val payload: LandeMexSubmitPayload,
    )

    private fun buildStartInput(
        startMode: StartMode.NewProjectStart,
    ): StartInput? {
        val args = startMode.chatArgs
        /**
         * A query that is empty or only whitespace cannot start a new project.
         */
        val text = args.initialQuery.trimToNull() ?: return null
        val model = resolveModelPreference(args) ?: return null
        // A preference that cannot be turned into a request cannot start a turn.
        runCatching { model.toRequest() }.getOrNull() ?: return null
        /**
         * toRequest is called again for the thread model, and this is reached only after the same
         * call succeeded above.
         */
        return StartInput(
            sessionId = startMode.sessionId,
            text = text,
            threadStartModel = model.toRequest().appServerModel,
            modelPreference = model,
            payload = buildSubmitPayload(args = args, model = model),
        )
    }

    /**
     * If the route names "m1" and the extra JSON names "m2", the result is null; if both name
     * "m1", or only one names a model, that model is used. The skill defaults to "agent" when the
     * extra JSON gives none or an unknown one.
     */
    private fun resolveModelPreference(
        args: ChatV2ProjectDetailArgs,
    ): LandeMexTurnModelPreference? {
        val initialExtra = buildInitialModelExtra(parseExtraJson(args.initialExtraJson))
        val normalized = args.normalizedLlmName.trimToNull()
        // Conflicting model names from the route and the extra JSON: no preference.
        if (normalized != null && initialExtra.llmName != null && normalized != initialExtra.llmName) {
            return null
        }
        val llmName = normalized ?: initialExtra.llmName
        val skill = initialExtra.llmNameForSkill ?: "agent"
        // An image or video skill with a known model gets a preference scoped to that skill,
        // whatever the mode.
        if (llmName != null && skill in MEDIA_TYPES) {
            return LandeMexTurnModelPreference.ofModelAndScope(llmName, skill)
        }
        return when {
            // Mode 2 needs a model name, so mode 2 without one gives null and no start; any other
            // mode falls back to smart().
            args.mode == 2 && llmName != null -> LandeMexTurnModelPreference.ofAgent(llmName)
            args.mode == 2 -> null
            else -> LandeMexTurnModelPreference.smart()
        }
    }

    /**
     * The skill is lowercased and kept only if it is a known type, so "IMAGE" becomes "image"
     * while "audio" becomes null.
     */
    private fun buildInitialModelExtra(extra: JsonObject): InitialModelExtra {
        val llmName = extra.getStringValue("llm_name")
        val skill = extra.getStringValue("llm_name_for_skill")?.lowercase()
            ?.takeIf { it in SKILL_TYPES }
        return InitialModelExtra(llmName = llmName, llmNameForSkill = skill)
    }

    /**
     * The template JSON object, when present, becomes the single entry in objects. The display
     * facts reuse the same attachments and skill options that are sent.
     */
    private fun buildSubmitPayload(
        args: ChatV2ProjectDetailArgs,
        model: LandeMexTurnModelPreference,
    ): LandeMexSubmitPayload {
        val templateExtra = args.routeTemplate?.parseTemplateExtra()
        val skillCapability = buildSkillCapabilityOptions(
            args = args,
            model = model,
        )
        val attachments = buildAttachments(args)
        val historicalRecords = templateExtra?.let { listOf(it) }.orEmpty()
        return LandeMexSubmitPayload(
            inputAttachments = attachments,
            skillCapabilityOptions = skillCapability,
            objects = historicalRecords,
            extra = LandeMexSubmitExtra(
                additional = ExtraFilter.filterExtra(buildExtraParams(args)),
            ),
            displayFacts = LandeMexUserMessageDisplayFacts(
                inputAttachments = attachments,
                template = templateExtra?.buildTemplateDisplayFact(),
                skillCapabilityOptions = skillCapability,
            ),
        )
    }

    /**
     * Returns null unless some skill id, key, legacy sub-office id, office id or media skill is
     * present. If toRequest throws, the mode and model fields are left null while the ids are
     * still sent.
     */
    private fun buildSkillCapabilityOptions(
        args: ChatV2ProjectDetailArgs,
        model: LandeMexTurnModelPreference,
    ): LandeMexSkillCapabilityOptions? {
        val skill = args.initialPrimarySkill
        val skillIds = listOfNotNull(skill?.skillId.trimToNullIfBlank())
        val skillKeys = listOfNotNull(skill?.skillKey.trimToNullIfBlank())
        // If the skill's legacy id and the route's sub-office id are both "s1", only one "s1" is
        // kept.
        val legacySubOfficeIds = listOfNotNull(
            skill?.legacySubOfficeId.trimToNullIfBlank(),
            args.subOfficeId.trimToNullIfBlank(),
        ).distinct()
        // Falls back from the skill id to the office id, then to the sub-office id.
        val primarySkillId = skill?.skillId.trimToNullIfBlank()
            ?: args.officeId.trimToNullIfBlank()
            ?: args.subOfficeId.trimToNullIfBlank()
        val request = runCatching { model.toRequest() }.getOrNull()
        val hasExplicitSkill = skillIds.isNotEmpty() ||
            skillKeys.isNotEmpty() ||
            legacySubOfficeIds.isNotEmpty() ||
            primarySkillId != null
        val hasMediaSkill = request?.envelopeLlmNameForSkill in MEDIA_TYPES
        if (hasExplicitSkill || hasMediaSkill) {
            return LandeMexSkillCapabilityOptions(
                selectedSkillIds = skillIds,
                selectedSkillKeys = skillKeys,
                selectedLegacySubOfficeIds = legacySubOfficeIds,
                effectiveSkillId = primarySkillId,
                mode = request?.turnMode,
                llmName = request?.envelopeLlmName,
                llmNameForSkill = request?.envelopeLlmNameForSkill,
            )
        }
        return null
    }

    /**
     * Keys from the extra JSON are copied first, so business_type and deep_research from the route
     * replace any values with the same keys.
     */
    private fun buildExtraParams(args: ChatV2ProjectDetailArgs): JsonObject {
        val extra = parseExtraJson(args.initialExtraJson)
        return buildJsonObject {
            extra.forEach { (key, value) ->
                put(key, value)
            }
            args.businessType.trimToNullIfBlank()?.let { put("business_type", it) }
            args.deepResearch?.let { put("deep_research", it) }
        }
    }

    /**
     * Route files come first, then the voice reference. Artifact attachments are dropped before
     * deduplication, so an artifact never hides a later attachment with the same key.
     */
    private fun buildAttachments(
        args: ChatV2ProjectDetailArgs,
    ): List<LandeMexInputAttachment> {
        return buildList {
            args.routeFiles.forEach { routeFile ->
                routeFile.toInputAttachment()?.let(::add)
            }
            args.initialVoiceMinutesAllReference?.let { reference ->
                reference.toAttachment().let(::add)
            }
        }.filterNot { attachment ->
            attachment.isArtifactAttachment()
        }.distinctByStableAttachmentKey()
    }

    // Keeps the first attachment for each file id (falling back to id).
    private fun List<LandeMexInputAttachment>.distinctByStableAttachmentKey(): List<LandeMexInputAttachment> {
        // When both fileId and id are null the key is an empty string, so only the first such
        // attachment survives.
        val seen = HashSet<String>()
        return filter { attachment ->
            seen.add(attachment.fileId ?: attachment.id.orEmpty())
        }
    }

    private fun LandeMexInputAttachment.isArtifactAttachment(): Boolean {
        // Matches "artifact" in any letter case.
        return refType.equals("artifact", ignoreCase = true)
    }

    /**
     * Blank text, malformed JSON or a JSON value that is not an object all give null, so the
     * payload simply has no template object.
     */
    private fun ChatV2RouteTemplate.parseTemplateExtra(): JsonObject? {
        val raw = chatObjectJson.trim()
        if (raw.isBlank()) return null
        return runCatching { JSON.parseToJsonElement(raw) as? JsonObject }.getOrNull()
    }

    /**
     * The template flag may be a number or a numeric string, but it must equal 1. Without an id or
     * file_id, no display fact is built.
     */
    private fun JsonObject.buildTemplateDisplayFact(): LandeMexUserTemplateDisplayFact? {
        val template = getIntValue("template")
        if (template != 1) return null
        val id = getStringValue("id") ?: getStringValue("file_id") ?: return null
        return LandeMexUserTemplateDisplayFact(
            id = id,
            name = getStringValue("name") ?: getStringValue("file_name"),
            fileType = getStringValue("file_type") ?: getStringValue("type"),
            url = getStringValue("url") ?: getStringValue("content"),
            templateFirstImage = getStringValue("template_first_image"),
            templateType = getIntValue("template_type"),
            templateTypeL2 = getStringValue("template_type_l2"),
        )
    }

    private fun ChatV2RouteFile.toInputAttachment(): LandeMexInputAttachment? {
        // Route files without any non-blank id are skipped. Inside this function, fileType and url
        // below refer to the resolved local values, not to the route file's properties.
        val attachmentId = listOf(fileId, id, resourceId).firstNotNullOfOrNull { it.trimToNull() } ?: return null
        val fileName = listOf(fileName, name).firstNotNullOfOrNull { it.trimToNull() }
        val fileType = listOf(fileType, mimeType, agentRefType).firstNotNullOfOrNull { it.trimToNull() }
        val url = listOf(url, thumbnailUrl).firstNotNullOfOrNull { it.trimToNull() }
        // For example, with no agentRefType and no fileType but a mimeType of "image/png", refType
        // becomes "image/png".
        val refType = listOf(agentRefType, fileType).firstNotNullOfOrNull { it.trimToNull() }
        // The resolved id, name, type and url are each written to both fields that carry them;
        // thumbnailUrl falls back to the resolved url, but template1Image uses only the route's
        // own thumbnail.
        return LandeMexInputAttachment(
            id = attachmentId,
            fileId = attachmentId,
            fileName = fileName,
            name = fileName,
            fileType = fileType,
            type = fileType,
            refType = refType,
            url = url,
            content = url,
            thumbnailUrl = listOf(thumbnailUrl, url).firstNotNullOfOrNull { it.trimToNull() },
            template1Image = thumbnailUrl.trimToNull(),
        )
    }

    /**
     * Never returns null: blank input, malformed JSON and JSON arrays all give an empty object.
     */
    private fun parseExtraJson(value: String): JsonObject {
        val trimmed = value.trim()
        if (trimmed.isBlank()) return JsonObject(emptyMap())
        return runCatching { JSON.parseToJsonElement(trimmed) as? JsonObject }.getOrNull()
            ?: JsonObject(emptyMap())
    }

    /**
     * Primitives are read through their content, so the number 1 gives "1" and true gives "true".
     * JSON null, nested objects, arrays and blank strings all give null.
     */
    private fun JsonObject.getStringValue(key: String): String? {
        val value = this[key] ?: return null
        if (value is JsonNull) return null
        return (value as? JsonPrimitive)?.content.trimToNull()
    }

    /**
     * "12" gives 12, but "1.0" or "abc" give null.
     */
    private fun JsonObject.getIntValue(key: String): Int? {
        return getStringValue(key)?.toIntOrNull()
    }

    private fun String?.trimToNull(): String? = this?.trim()?.takeIf { it.isNotBlank() }

    /**
     * Lenient parsing accepts some input that strict JSON would reject, such as unquoted strings.
     */
    private val JSON = Json {
        ignoreUnknownKeys = true
        isLenient = true
    }

    /**
     * Behaves the same as trimToNull.
     */
    private fun String?.trimToNullIfBlank(): String? = this?.trim()?.takeIf { it.isNotBlank() }

    /**
     * These are the only skill values kept from the extra JSON; anything else falls back to
     * "agent".
     */
    private val SKILL_TYPES = setOf("agent", "image", "video")
    /**
     * Skill values that lead to a model-and-scope preference and always produce skill capability
     * options.
     */
    private val MEDIA_TYPES = setOf("image", "video")
}
