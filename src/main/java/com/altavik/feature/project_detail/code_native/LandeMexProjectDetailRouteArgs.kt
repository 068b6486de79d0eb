/*
 * Turns an Android Intent into the route arguments for the project-detail screen. fromIntent first
 * looks for a serialized open request, then for a serialized args object, and otherwise assembles
 * args field by field from loose extras. Validity is fixed when the object is built: an open
 * request is checked through ProjectDetailMapper.canStart, and the other paths need a code-native
 * or absent version plus a non-blank session id. The read helpers try alternative keys in order
 * and accept typed values or strings; JSON payloads are decoded leniently, so a failed decode
 * becomes null.
 */
package com.altavik.feature.project_detail.code_native

import android.content.Intent
import android.os.Build
import app.analytics4.ProjectDetailMapper
import app.analytics4.ThreadModeMapper
import app.ralvedor.LandeMexThreadMode
import com.cybetor.core.models.chat.ChatV2ProjectDetailArgs
import com.cybetor.core.models.chat.ChatV2RouteFile
import com.cybetor.core.models.chat.ChatV2RoutePrimarySkill
import com.cybetor.core.models.chat.ChatV2RouteTemplate
import com.cybetor.core.models.chat.ProjectDetailOpenRequest
import com.cybetor.core.models.chat.ProjectDetailVersion
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/**
 * isValid is set once by fromIntent, while validate() runs the mapper check again each time it is
 * called.
 */
data class LandeMexProjectDetailRouteArgs(
    val chatArgs: ChatV2ProjectDetailArgs,
    val isValid: Boolean,
    val openRequest: ProjectDetailOpenRequest? = null,
) {
    val sessionId: String
        get() = chatArgs.sessionId.trim()

    /**
     * Null when there is no open request or the request carries no thread mode.
     */
    val threadMode: LandeMexThreadMode?
        get() = openRequest?.landeMexThreadMode?.let(ThreadModeMapper::convertThreadMode)

    fun validate(): Boolean {
        return ProjectDetailMapper.canStart(this)
    }

    // Falls back to the session id when no project id is set.
    fun resolveProjectId(): String? {
        // Example: projectId "  " and sessionId " s1 " give "s1"; if both are blank the result is
        // null.
        return chatArgs.projectId.trim()
            .ifBlank { chatArgs.sessionId.trim() }
            .takeIf { it.isNotBlank() }
    }

    companion object {
        /**
         * ignoreUnknownKeys lets route JSON carry fields the models lack without failing to
         * decode.
         */
        private val json = Json {
            ignoreUnknownKeys = true
            explicitNulls = true
        }

        fun fromIntent(intent: Intent?): LandeMexProjectDetailRouteArgs {
            val openRequest = intent?.let {
                // The typed getSerializableExtra exists from API 33; older versions use the
                // deprecated call with a safe cast, so an extra of the wrong type yields null
                // instead of throwing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    it.getSerializableExtra(
                        "project_detail_open_request",
                        ProjectDetailOpenRequest::class.java,
                    )
                } else {
                    @Suppress("DEPRECATION")
                    (it.getSerializableExtra(
                        "project_detail_open_request"
                    ) as? ProjectDetailOpenRequest)
                }
            }
            if (openRequest != null) {
                // The inner instance exists only so canStart can inspect the full args, including
                // openRequest; its placeholder isValid = true is discarded.
                return LandeMexProjectDetailRouteArgs(
                    chatArgs = openRequest.chatArgs,
                    isValid = ProjectDetailMapper.canStart(
                        LandeMexProjectDetailRouteArgs(
                            chatArgs = openRequest.chatArgs,
                            isValid = true,
                            openRequest = openRequest,
                        )
                    ),
                    openRequest = openRequest,
                )
            }
            val args = intent?.let {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    it.getSerializableExtra(
                        "chat_v2_project_detail_args",
                        ChatV2ProjectDetailArgs::class.java,
                    )
                } else {
                    @Suppress("DEPRECATION")
                    (it.getSerializableExtra("chat_v2_project_detail_args") as? ChatV2ProjectDetailArgs)
                }
            }
            // When no serialized args object is present, the args are rebuilt from individual
            // extras; a null intent yields default args.
            val resolvedArgs = args ?: buildArgs(intent)
            return LandeMexProjectDetailRouteArgs(
                chatArgs = resolvedArgs,
                isValid = isLandeMexVersion(intent) && hasSessionId(resolvedArgs),
            )
        }

        private fun hasSessionId(args: ChatV2ProjectDetailArgs): Boolean {
            return args.sessionId.trim().isNotBlank()
        }

        // A missing version counts as code-native; an unknown one does not.
        private fun isLandeMexVersion(intent: Intent?): Boolean {
            if (intent == null) return true
            val raw = readString(intent, "project_detail_version", "projectDetailVersion")
            if (raw.isBlank()) return true
            // Enum names are matched case-insensitively, so "code_native" selects CODE_NATIVE;
            // text that matches no entry returns false.
            val version = ProjectDetailVersion.entries.firstOrNull {
                it.name.equals(raw, ignoreCase = true)
            } ?: return false
            return version == ProjectDetailVersion.CODE_NATIVE
        }

        /**
         * Where two keys are given, the snake_case key is tried before the camelCase one. Missing
         * strings become "" and missing ints or booleans become null, except that
         * forceLegacyChatFlow defaults to false and routeLlmName turns blank into null.
         */
        private fun buildArgs(intent: Intent?): ChatV2ProjectDetailArgs {
            if (intent == null) return ChatV2ProjectDetailArgs()

            return ChatV2ProjectDetailArgs(
                sessionId = readString(intent, "session_id", "sessionId"),
                projectId = readString(intent, "project_id", "projectId"),
                source = readString(intent, "source"),
                officeId = readString(intent, "office_id"),
                subOfficeId = readString(intent, "sub_office_id"),
                projectName = readString(intent, "project_name"),
                isFavorite = readBoolean(intent, "is_favorite"),
                projectVersion = readString(intent, "project_version"),
                routeToken = readString(intent, "token"),
                initialQuery = readString(intent, "query"),
                originQuery = readString(intent, "origin_query"),
                initialPrimarySkill = readPrimarySkill(intent),
                routeFiles = readFiles(intent),
                routeTemplate = readTemplate(intent),
                mode = readInt(intent, "agent_mode", "mode"),
                deepResearch = readInt(intent, "deep_research"),
                isNewProject = readBoolean(intent, "is_new_project"),
                routeLlmName = readString(intent, "llm_model").ifBlank { null },
                llmName = readString(intent, "llm_name"),
                initialExtraJson = readString(intent, "chat_v2_initial_extra"),
                scheduledTaskId = readString(intent, "scheduled_task_id"),
                businessType = readString(intent, "business_type"),
                networking = readString(intent, "networking"),
                agentName = readString(intent, "agent_name"),
                from = readString(intent, "from"),
                voiceNoteChannelId = readString(intent, "voice_note_channel_id"),
                voiceNoteTaskTempUniqueId = readString(intent, "voice_note_task_temp_unique_id"),
                chatFlow = readString(intent, "chat_flow"),
                forceLegacyChatFlow = readBoolean(
                    intent,
                    "force_legacy_chat_flow",
                    "forceLegacyChatFlow",
                ) ?: false,
                pendingMyWorksQuoteToken = readString(
                    intent,
                    "pending_my_works_quote_token"
                ),
                startupAction = readString(intent, "startup_action", "startupAction"),
                injectDisabled = readBoolean(intent, "inject_disabled", "injectDisabled"),
            )
        }

        /**
         * Files may arrive as one object, as an array or collection (elements of other types are
         * dropped), or as a JSON string; any other type gives an empty list.
         */
        private fun readFiles(intent: Intent): List<ChatV2RouteFile> {
            val raw = readRawExtra(intent, "files") ?: return emptyList()
            return when (raw) {
                is ChatV2RouteFile -> listOf(raw)
                is Array<*> -> raw.mapNotNull { it as? ChatV2RouteFile }
                is Iterable<*> -> raw.mapNotNull { it as? ChatV2RouteFile }
                is String -> parseRouteFiles(raw)
                else -> emptyList()
            }
        }

        private fun readTemplate(intent: Intent): ChatV2RouteTemplate? {
            val raw = readRawExtra(intent, "home_template") ?: return null
            return when (raw) {
                is ChatV2RouteTemplate -> raw
                is String -> parseTemplate(raw)
                else -> null
            }
        }

        private fun readPrimarySkill(intent: Intent): ChatV2RoutePrimarySkill? {
            val raw = readRawExtra(intent, "initial_primary_skill") ?: return null
            return when (raw) {
                is ChatV2RoutePrimarySkill -> raw
                is String -> decodeOrNull(
                    json = json,
                    strategy = ChatV2RoutePrimarySkill.serializer(),
                    value = raw.trim(),
                )

                else -> null
            }
        }

        // Accepts a JSON list, a single JSON object, or falls back to keeping the raw text.
        private fun parseRouteFiles(raw: String): List<ChatV2RouteFile> {
            val array = raw.trim()
            if (array.isBlank()) return emptyList()
            decodeOrNull(
                json = json,
                strategy = ListSerializer(ChatV2RouteFile.serializer()),
                value = array,
            )?.let { list ->
                return list.map { file -> file.copy(rawJson = file.rawJson.takeUnless(String?::isNullOrBlank) ?: array) }
            }
            decodeOrNull(
                json = json,
                strategy = ChatV2RouteFile.serializer(),
                value = array,
            )?.let { file ->
                return listOf(file.copy(rawJson = file.rawJson.takeUnless(String?::isNullOrBlank) ?: array))
            }
            // Text that decodes neither as a list nor as one object is still kept as a single file
            // holding only rawJson.
            return listOf(ChatV2RouteFile(rawJson = array))
        }

        private fun parseTemplate(raw: String): ChatV2RouteTemplate? {
            val trimmed = raw.trim()
            if (trimmed.isBlank()) return null
            // Unlike files, a decoded template always has its rawJson replaced with the trimmed
            // input.
            decodeOrNull(
                json = json,
                strategy = ChatV2RouteTemplate.serializer(),
                value = trimmed,
            )?.let { template ->
                return template.copy(rawJson = trimmed)
            }
            return ChatV2RouteTemplate(rawJson = trimmed)
        }

        private fun <T> decodeOrNull(json: Json, strategy: DeserializationStrategy<T>, value: String): T? {
            // runCatching turns any decoding exception, from malformed JSON or a wrong shape, into
            // null, so callers can try the next shape.
            return runCatching { json.decodeFromString(strategy, value) }.getOrNull()
        }

        private fun readString(intent: Intent, vararg keys: String): String {
            // Keys are tried in order, and a key whose value is blank or of another type is
            // skipped; e.g. session_id "  " with sessionId "abc" gives "abc". Numbers and booleans
            // are turned into text, so 42 becomes "42".
            return keys.firstNotNullOfOrNull { key ->
                when (val raw = intent.extras?.get(key)) {
                    is String -> raw
                    is Number -> raw.toString()
                    is Boolean -> raw.toString()
                    else -> null
                }?.trim()?.takeIf(String::isNotBlank)
            }.orEmpty()
        }

        private fun readInt(intent: Intent, vararg keys: String): Int? {
            // Non-Int numbers are truncated, e.g. 3.9 becomes 3; a string that does not parse
            // moves on to the next key.
            return keys.firstNotNullOfOrNull { key ->
                when (val raw = intent.extras?.get(key)) {
                    is Int -> raw
                    is Number -> raw.toInt()
                    is String -> raw.trim().toIntOrNull()
                    else -> null
                }
            }
        }

        private fun readBoolean(intent: Intent, vararg keys: String): Boolean? {
            // Any non-zero number is true; strings go through parseBoolean, and an unrecognised
            // word moves on to the next key.
            return keys.firstNotNullOfOrNull { key ->
                when (val raw = intent.extras?.get(key)) {
                    is Boolean -> raw
                    is Number -> raw.toInt() != 0
                    is String -> parseBoolean(raw.trim())
                    else -> null
                }
            }
        }

        private fun parseBoolean(value: String): Boolean? {
            // The match ignores case, so "YES" is true; anything outside the two sets, such as
            // "maybe", gives null.
            return when (value.lowercase()) {
                "1", "true", "y", "yes" -> true
                "0", "false", "n", "no" -> false
                else -> null
            }
        }

        private fun readRawExtra(intent: Intent, vararg keys: String): Any? {
            // Returns the first non-null extra without checking its type; callers decide how to
            // interpret it.
            return keys.firstNotNullOfOrNull { key ->
                intent.extras?.get(key)
            }
        }
    }
}
