/*
 * Turns an Android Intent into normalized route arguments for the project-detail chat screen, then
 * into the parameters that start a chat session. fromIntent first looks for a serialized open
 * request, then for a serialized args object, and only when neither is present assembles args from
 * loose extras, coercing types and trying alias keys in order. The data class normalizes those
 * args when it is constructed: it trims strings, resolves the source, the new-project flag and the
 * chat flow, and parses the embedded extra JSON. toStartupParams is the last step and packages the
 * normalized values.
 */
package com.altavik.feature.project_detail.chatv2

import android.content.Intent
import android.os.Build
import app.chat3.ChatV2SessionStartupParams
import com.cybetor.core.models.add_resource.VoiceMinutesAllReference
import com.cybetor.core.models.chat.ChatV2ProjectChatFlow
import com.cybetor.core.models.chat.ChatV2ProjectDetailArgs
import com.cybetor.core.models.chat.ChatV2ProjectSource
import com.cybetor.core.models.chat.ChatV2RouteFile
import com.cybetor.core.models.chat.ChatV2RoutePrimarySkill
import com.cybetor.core.models.chat.ChatV2RouteTemplate
import com.cybetor.core.models.chat.ProjectDetailOpenRequest
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import java.util.Locale

data class ProjectDetailRouteArgs(
    val chatArgs: ChatV2ProjectDetailArgs,
) {
    val sessionId: String? = chatArgs.normalizedSessionId
    val projectId: String? = chatArgs.normalizedProjectId
    val projectName: String? = chatArgs.projectName
    val officeId: String? = chatArgs.officeId
    val mode: Int? = chatArgs.mode
    val llmName: String? = chatArgs.normalizedLlmName
    val originQuery: String? = chatArgs.originQuery
    /**
     * An explicit isNewProject in the args wins; when it is null, the flag comes from the parsed
     * source.
     */
    val source: ChatV2ProjectSource = ChatV2ProjectSource.parse(chatArgs.source)
    val isNewProject: Boolean = chatArgs.isNewProject ?: source.isNewProject
    /**
     * Forcing legacy overrides everything; otherwise a non-blank explicit chatFlow is used, and
     * only then is the flow resolved from the project version, with a missing projectId passed as
     * an empty string.
     */
    val chatFlow: String? =
        if (chatArgs.forceLegacyChatFlow) {
            "legacy"
        } else {
            chatArgs.chatFlow?.takeIf { it.isNotBlank() }
                ?: ChatV2ProjectChatFlow.resolve(
                projectVersion = chatArgs.projectVersion,
                projectId = projectId.orEmpty(),
            )
        }
    /**
     * Null becomes an empty string and whitespace is trimmed, so later checks can use isNotBlank
     * or equality without null handling.
     */
    private val routeToken: String = chatArgs.routeToken.orEmpty().trim()
    val initialQuery: String = chatArgs.initialQuery.orEmpty().trim()
    val initialPrimarySkill: ChatV2RoutePrimarySkill? = chatArgs.initialPrimarySkill
    val routeFiles: List<ChatV2RouteFile> = chatArgs.routeFiles
    private val routeTemplate: ChatV2RouteTemplate? = chatArgs.routeTemplate
    val initialVoiceMinutesAllReference: VoiceMinutesAllReference? =
        chatArgs.initialVoiceMinutesAllReference
    /**
     * Parsed once at construction; malformed JSON, or JSON that is not an object, leaves this map
     * empty rather than failing.
     */
    private val initialExtra: Map<String, Any?> = parseExtraMap(chatArgs.initialExtraJson)
    val deepResearch: Int? = chatArgs.deepResearch
    private val businessType: String = chatArgs.businessType.orEmpty().trim()
    val scheduledTaskId: String = chatArgs.scheduledTaskId.orEmpty().trim()
    val pendingMyWorksQuoteToken: String = chatArgs.pendingMyWorksQuoteToken.orEmpty().trim()
    private val startupAction: String = chatArgs.startupAction.orEmpty().trim()
    val injectDisabled: Boolean? = chatArgs.injectDisabled
    /**
     * Compared exactly after trimming, so case matters: "Open_My_Works" gives false.
     */
    val openMyWorks: Boolean = startupAction == "open_my_works"

    /**
     * The object list holds at most one map, parsed from the template's chatObjectJson; no
     * template, blank JSON or a non-object root gives an empty list. Blank businessType and
     * subOfficeId become null, auto-send needs both a new project and a non-blank query, and an
     * unset injectDisabled defaults to true.
     */
    fun toStartupParams(): ChatV2SessionStartupParams {
        val objects = routeTemplate?.chatObjectJson
            ?.let { parseObjectMap(it) }
            ?.let { listOf(it) }
            .orEmpty()
        return ChatV2SessionStartupParams(
            routeToken = routeToken,
            initialQuery = initialQuery,
            initialObjects = objects,
            initialExtra = initialExtra,
            deepResearch = deepResearch,
            businessType = businessType.takeIf { it.isNotBlank() },
            subOfficeId = chatArgs.subOfficeId.orEmpty().trim().takeIf { it.isNotBlank() },
            autoSendInitialQuery = isNewProject && initialQuery.isNotBlank(),
            injectDisabled = injectDisabled ?: true,
        )
    }

    companion object {
        /**
         * ignoreUnknownKeys lets route JSON carry fields the models lack without failing decoding,
         * and isLenient accepts relaxed JSON syntax.
         */
        private val json = Json {
            ignoreUnknownKeys = true
            isLenient = true
        }

        // The "mode" entry is dropped from the initial extra map.
        private fun parseExtraMap(raw: String?): Map<String, Any?> {
            val value = raw.orEmpty().trim()
            if (value.isBlank()) return emptyMap()
            // Both a parse exception and a non-object root such as "[1,2]" end in an empty map.
            val root = runCatching { json.parseToJsonElement(value) as? JsonObject }.getOrNull()
                ?: return emptyMap()
            return root.toPlainMap().filterNot { it.key == "mode" }
        }

        /**
         * Same parsing as parseExtraMap, but it keeps "mode" and returns null instead of an empty
         * map, so toStartupParams can drop the object entirely.
         */
        private fun parseObjectMap(raw: String?): Map<String, Any?>? {
            val value = raw.orEmpty().trim()
            if (value.isBlank()) return null
            val root = runCatching { json.parseToJsonElement(value) as? JsonObject }.getOrNull()
                ?: return null
            return root.toPlainMap()
        }

        /**
         * Nested objects and arrays recurse through unwrapJsonValue, giving a tree of plain Kotlin
         * values.
         */
        private fun JsonObject.toPlainMap(): Map<String, Any?> = entries.associate { (key, value) ->
            key to value.unwrapJsonValue()
        }

        // Converts a JSON element into plain maps, lists, strings, booleans and numbers.
        private fun JsonElement.unwrapJsonValue(): Any? = when (this) {
            JsonNull -> null
            is JsonObject -> toPlainMap()
            is JsonArray -> map { it.unwrapJsonValue() }
            is JsonPrimitive -> when {
                // A quoted value stays text even if it looks numeric: "\"42\"" stays "42", while
                // an unquoted 42 becomes Long 42.
                isString -> content
                content == "true" -> true
                content == "false" -> false
                // Only a dot selects Double, so 1.5 becomes 1.5; 1e5 has no dot, fails
                // toLongOrNull and stays the string "1e5", as does a number too large for Long.
                content.contains('.') -> content.toDoubleOrNull() ?: content
                else -> content.toLongOrNull() ?: content
            }
        }

        /**
         * Any decoding exception is swallowed into null, so callers can try one JSON shape and
         * then fall back to another.
         */
        private fun <T> decodeOrNull(
            deserializer: DeserializationStrategy<T>,
            raw: String,
        ): T? = runCatching { json.decodeFromString(deserializer, raw) }.getOrNull()

        /**
         * Lowercasing with Locale.ROOT makes "YES" true regardless of device locale; unrecognised
         * text returns null so callers can treat it as unset.
         */
        private fun parseBoolean(value: String): Boolean? = when (value.lowercase(Locale.ROOT)) {
            "1", "true", "y", "yes" -> true
            "0", "false", "n", "no" -> false
            else -> null
        }

        /**
         * Keys are checked in the order given, and the first key with a non-null extra wins.
         */
        private fun extraValue(intent: Intent, vararg keys: String): Any? =
            keys.firstNotNullOfOrNull { key -> intent.extras?.get(key) }

        /**
         * Numbers and booleans are turned into text, so an Int 7 under "project_id" yields "7".
         * Blank values are skipped so a later alias can supply one, and if no key matches the
         * result is "" rather than null.
         */
        private fun stringExtra(intent: Intent, vararg keys: String): String =
            keys.firstNotNullOfOrNull { key ->
                when (val value = intent.extras?.get(key)) {
                    is String -> value
                    is Number -> value.toString()
                    is Boolean -> value.toString()
                    else -> null
                }?.trim()?.takeIf { it.isNotBlank() }
            }.orEmpty()

        /**
         * Any non-zero number is true, but toInt truncates first, so 0.5 gives false. A string
         * that parseBoolean does not recognise counts as absent, and the next alias is tried.
         */
        private fun booleanExtra(intent: Intent, vararg keys: String): Boolean? =
            keys.firstNotNullOfOrNull { key ->
                when (val value = intent.extras?.get(key)) {
                    is Boolean -> value
                    is Number -> value.toInt() != 0
                    is String -> value.trim().let(::parseBoolean)
                    else -> null
                }
            }

        /**
         * Non-Int numbers go through toInt, which truncates (3.9 gives 3); strings must be plain
         * integers, so "3.0" yields null for that key.
         */
        private fun intExtra(intent: Intent, vararg keys: String): Int? =
            keys.firstNotNullOfOrNull { key ->
                when (val value = intent.extras?.get(key)) {
                    is Int -> value
                    is Number -> value.toInt()
                    is String -> value.trim().toIntOrNull()
                    else -> null
                }
            }

        /**
         * Three shapes are tried in turn: a JSON array of files, a single file object, and finally
         * one file wrapping the raw text. A decoded file with blank rawJson receives the whole
         * input, so every file from an array gets the full array text.
         */
        private fun parseFileList(raw: String?): List<ChatV2RouteFile> {
            val value = raw.orEmpty().trim()
            if (value.isBlank()) return emptyList()
            decodeOrNull(ListSerializer(ChatV2RouteFile.serializer()), value)?.let { files ->
                return files.map { it.copy(rawJson = it.rawJson.ifBlank { value }) }
            }
            decodeOrNull(ChatV2RouteFile.serializer(), value)?.let { file ->
                return listOf(file.copy(rawJson = file.rawJson.ifBlank { value }))
            }
            return listOf(ChatV2RouteFile(rawJson = value))
        }

        /**
         * There is no raw fallback here: text that cannot be decoded gives no skill.
         */
        private fun parseSkill(raw: String?): ChatV2RoutePrimarySkill? {
            val value = raw.orEmpty().trim()
            if (value.isBlank()) return null
            return decodeOrNull(ChatV2RoutePrimarySkill.serializer(), value)
        }

        /**
         * chatObjectJson is always replaced by the whole input string, and a template is built
         * even when decoding fails, so toStartupParams later parses this same text as the initial
         * chat object.
         */
        private fun parseTemplate(raw: String?): ChatV2RouteTemplate? {
            val value = raw.orEmpty().trim()
            if (value.isBlank()) return null
            return decodeOrNull(ChatV2RouteTemplate.serializer(), value)
                ?.copy(chatObjectJson = value)
                ?: ChatV2RouteTemplate(chatObjectJson = value)
        }

        /**
         * Typed extras are used directly, and elements of an array or collection that are not
         * files are dropped; a string is parsed as JSON, and any other type gives an empty list.
         */
        private fun filesExtra(intent: Intent): List<ChatV2RouteFile> =
            when (val value = extraValue(intent, "files")) {
                null -> emptyList()
                is ChatV2RouteFile -> listOf(value)
                is Array<*> -> value.filterIsInstance<ChatV2RouteFile>()
                is Iterable<*> -> value.filterIsInstance<ChatV2RouteFile>()
                is String -> parseFileList(value)
                else -> emptyList()
            }

        /**
         * An already-typed skill is used as is, a string is decoded, and anything else gives null.
         */
        private fun skillExtra(intent: Intent): ChatV2RoutePrimarySkill? =
            when (val value = extraValue(intent, "initial_primary_skill")) {
                is ChatV2RoutePrimarySkill -> value
                is String -> parseSkill(value)
                else -> null
            }

        /**
         * An already-typed template is used as is, a string goes through parseTemplate, and
         * anything else gives null.
         */
        private fun templateExtra(intent: Intent): ChatV2RouteTemplate? =
            when (val value = extraValue(intent, "home_template")) {
                is ChatV2RouteTemplate -> value
                is String -> parseTemplate(value)
                else -> null
            }

        /**
         * On API 33 and above the typed getSerializableExtra overload is used; below it, the as?
         * cast turns a value of the wrong type into null. A null intent leaves both lookups null
         * and ends in default args.
         */
        fun fromIntent(intent: Intent?): ProjectDetailRouteArgs {
            val request = intent?.let {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    it.getSerializableExtra("project_detail_open_request", ProjectDetailOpenRequest::class.java)
                } else {
                    it.getSerializableExtra("project_detail_open_request") as? ProjectDetailOpenRequest
                }
            }
            val intentArgs = intent?.let {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    it.getSerializableExtra("chat_v2_project_detail_args", ChatV2ProjectDetailArgs::class.java)
                } else {
                    it.getSerializableExtra("chat_v2_project_detail_args") as? ChatV2ProjectDetailArgs
                }
            }
            // The open request's args take precedence over the standalone args extra, and loose
            // extras are read only when neither exists.
            val args = request?.chatArgs
                ?: intentArgs
                ?: buildArgs(intent)
            return ProjectDetailRouteArgs(args)
        }

        /**
         * Where aliases are listed, the snake_case key is checked first. Absent string fields
         * arrive as "" rather than null, except routeLlmName. Absent flags such as isFavorite,
         * isNewProject and injectDisabled stay null, so the defaults in this class apply later.
         */
        private fun buildArgs(intent: Intent?): ChatV2ProjectDetailArgs {
            if (intent == null) return ChatV2ProjectDetailArgs()
            val sessionId = stringExtra(intent, "session_id", "sessionId")
            val projectId = stringExtra(intent, "project_id", "projectId")
            val source = stringExtra(intent, "source")
            val officeId = stringExtra(intent, "office_id")
            val subOfficeId = stringExtra(intent, "sub_office_id")
            val projectName = stringExtra(intent, "project_name")
            val isFavorite = booleanExtra(intent, "is_favorite")
            val projectVersion = stringExtra(intent, "project_version")
            val chatFlow = stringExtra(intent, "chat_flow")
            // A missing or unrecognised value means legacy flow is not forced.
            val forceLegacyChatFlow = booleanExtra(
                intent,
                "force_legacy_chat_flow",
                "forceLegacyChatFlow",
            ) ?: false
            val homeToken = stringExtra(intent, "token")
            val query = stringExtra(intent, "query")
            val originQuery = stringExtra(intent, "origin_query")

            return ChatV2ProjectDetailArgs(
                sessionId = sessionId,
                projectId = projectId,
                source = source,
                officeId = officeId,
                subOfficeId = subOfficeId,
                projectName = projectName,
                isFavorite = isFavorite,
                projectVersion = projectVersion,
                routeToken = homeToken,
                initialQuery = query,
                originQuery = originQuery,
                initialPrimarySkill = skillExtra(intent),
                routeFiles = filesExtra(intent),
                routeTemplate = templateExtra(intent),
                mode = intExtra(intent, "agent_mode", "mode"),
                deepResearch = intExtra(intent, "deep_research"),
                isNewProject = booleanExtra(intent, "is_new_project"),
                routeLlmName = stringExtra(intent, "llm_model").takeIf { it.isNotBlank() },
                llmName = stringExtra(intent, "llm_name"),
                initialExtraJson = stringExtra(intent, "chat_v2_initial_extra"),
                scheduledTaskId = stringExtra(intent, "scheduled_task_id"),
                businessType = stringExtra(intent, "business_type"),
                networking = stringExtra(intent, "networking"),
                agentName = stringExtra(intent, "agent_name"),
                from = stringExtra(intent, "from"),
                voiceNoteChannelId = stringExtra(intent, "voice_note_channel_id"),
                voiceNoteTaskTempUniqueId = stringExtra(intent, "voice_note_task_temp_unique_id"),
                chatFlow = chatFlow,
                forceLegacyChatFlow = forceLegacyChatFlow,
                pendingMyWorksQuoteToken = stringExtra(intent, "pending_my_works_quote_token"),
                startupAction = stringExtra(intent, "startup_action", "startupAction"),
                injectDisabled = booleanExtra(intent, "inject_disabled", "injectDisabled"),
            )
        }
    }
}
