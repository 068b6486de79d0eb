/*
 * Serialises each ChatCommand kind to a JSON string whose "action" field names the operation:
 * chat, submit, skip, continue, poll, reconnect or cancel. toJsonString picks a private builder
 * for each frame type. The three card interactions share buildInteractionFields for their common
 * keys and then add their own keys through buildPayload. Chat frames also get an "extra" object
 * that merges caller entries with fixed capability flags.
 */
package chat

import app.chat3.ChatCommand
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class FramePayloads {
    /**
     * The first matching branch wins, so ChatMessage is tested before the three interaction base
     * types.
     */
    fun toJsonString(frame: ChatCommand): String =
        when (frame) {
            is ChatCommand.ChatMessage -> frame.chatPayload()
            is ChatCommand.ExtendedCommandBase -> frame.submitPayload()
            is ChatCommand.ResumeCommandBase -> frame.skipPayload()
            is ChatCommand.StreamCommandBase -> frame.continuePayload()
            is ChatCommand.PollCommand -> frame.pollPayload()
            is ChatCommand.ReconnectCommand -> frame.reconnectPayload()
            is ChatCommand.CancelCommand -> frame.cancelPayload()
        }.toString()

    /**
     * Runs extraFields on base itself, so the caller's map is changed in place before it is
     * wrapped. A key that extraFields sets replaces the same key from base.
     */
    fun buildPayload(
        base: MutableMap<String, JsonElement>,
        extraFields: MutableMap<String, JsonElement>.() -> Unit,
    ): JsonObject {
        base.extraFields()
        return JsonObject(base)
    }

    /**
     * sub_office_id and card_id are left out when blank. When llm_name_for_skill is set, it is
     * sent both at the top level and inside extra.
     */
    private fun ChatCommand.ChatMessage.chatPayload(): JsonObject =
        buildJsonObject {
            put("action", "chat")
            put("session_id", sessionId)
            put("source", source)
            put("office_id", officeId)
            subOfficeId?.takeIf { it.isNotBlank() }?.let { put("sub_office_id", it) }
            // project_id repeats the session id here, while the poll frame takes the command's own
            // projectId.
            put("project_id", sessionId)
            put("question_id", questionId)
            put("request_id", requestId)
            put("query", query)
            cardId?.takeIf { it.isNotBlank() }?.let { put("card_id", it) }
            // This key is sent only when the flag is true; false is expressed by leaving the key
            // out.
            if (injectIfRunning) {
                put("inject_if_running", true)
            }
            put("objects", objects.toJsonElement())
            put("mode", mode)
            put("submit_type", "user")
            // llm_name is always present, and a null or blank name is sent as an empty string.
            put("llm_name", llmName?.takeIf { it.isNotBlank() } ?: "")
            llmNameForSkill
                ?.takeIf { it.isNotBlank() }
                ?.let { put("llm_name_for_skill", it) }
            put("channel_context", buildJsonObject { put("channel_type", channelType) })
            // business_type, mcp_tools and prodata_fields are dropped when null or empty, so an
            // empty list is never sent.
            if (!businessType.isNullOrEmpty()) {
                put("business_type", businessType)
            }
            if (!mcpTools.isNullOrEmpty()) {
                put("mcp_tools", mcpTools.toJsonStrings())
            }
            if (!prodataFields.isNullOrEmpty()) {
                put("prodata_fields", prodataFields)
            }
            put("extra", buildExtra())
        }

    /**
     * put replaces an existing key, so the typed fields written after the caller entries win. For
     * example, a caller entry named deep_research is overwritten whenever deepSearch is non-null.
     */
    private fun ChatCommand.ChatMessage.buildExtra(): JsonObject =
        buildJsonObject {
            extra?.forEach { (key, value) ->
                if (key is String && key != CAPABILITIES_KEY) {
                    put(key, value.toJsonElement())
                }
            }
            if (deepSearch != null) {
                put("deep_research", deepSearch)
            }
            if (!llmNameForSkill.isNullOrBlank()) {
                put("llm_name_for_skill", llmNameForSkill)
            }
            put(
                CAPABILITIES_KEY,
                buildJsonObject {
                    put(CAPABILITY_SKILL_SUGGESTION_CARD, true)
                    put(CAPABILITY_POST_RUN_REVIEW_ENABLED, true)
                    // The two default flags are written first, so a caller capability such as
                    // post_run_review_enabled=false overrides the default true. A capabilities
                    // value that is not a Map is ignored.
                    val userCapabilities = extra?.get(CAPABILITIES_KEY) as? Map<*, *>
                    userCapabilities?.forEach { (key, value) ->
                        if (key is String) {
                            put(key, value.toJsonElement())
                        }
                    }
                },
            )
            if (!mySkills.isNullOrEmpty()) {
                put("my_skills", mySkills.toJsonElement())
            }
        }

    /**
     * request_id is omitted when it is null or empty, while question_id and offset are always
     * sent.
     */
    private fun ChatCommand.ReconnectCommand.reconnectPayload(): JsonObject =
        buildJsonObject {
            put("action", "reconnect")
            put("session_id", sessionId)
            put("source", source)
            put("office_id", officeId)
            put("offset", offset)
            put("question_id", questionId)
            requestId?.takeIf { it.isNotEmpty() }?.let { put("request_id", it) }
        }

    /**
     * continue adds card_id only when it is non-empty, whereas skip and submit always write the
     * key.
     */
    private fun ChatCommand.StreamCommandBase.continuePayload(): JsonObject =
        buildPayload(buildInteractionFields("continue")) {
            if (!cardId.isNullOrEmpty()) {
                put("card_id", JsonPrimitive(cardId))
            }
        }

    private fun ChatCommand.ResumeCommandBase.skipPayload(): JsonObject =
        buildPayload(buildInteractionFields("skip")) {
            put("card_id", JsonPrimitive(cardId))
        }

    private fun ChatCommand.ExtendedCommandBase.submitPayload(): JsonObject =
        buildPayload(buildInteractionFields("submit")) {
            put("card_id", JsonPrimitive(cardId))
            put("payload", extra.toJsonElement())
        }

    private fun ChatCommand.PollCommand.pollPayload(): JsonObject =
        buildJsonObject {
            put("action", "poll")
            put("session_id", sessionId)
            put("project_id", projectId)
            put("source", source)
            put("office_id", officeId)
        }

    private fun ChatCommand.CancelCommand.cancelPayload(): JsonObject =
        buildJsonObject {
            put("action", "cancel")
            put("session_id", sessionId)
            put("source", source)
            put("office_id", officeId)
            put("question_id", questionId)
            put("request_id", requestId)
        }

    /**
     * Builds the common keys for continue, skip and submit. Any other command type throws
     * IllegalStateException, so only those three builders may call it.
     */
    private fun ChatCommand.buildInteractionFields(action: String): MutableMap<String, JsonElement> {
        val (questionId, requestId) =
            when (this) {
                is ChatCommand.StreamCommandBase -> this.questionId to this.requestId
                is ChatCommand.ResumeCommandBase -> this.questionId to this.requestId
                is ChatCommand.ExtendedCommandBase -> this.questionId to this.requestId
                else -> error("unsupported interaction frame")
            }
        return mutableMapOf(
            "action" to JsonPrimitive(action),
            "session_id" to JsonPrimitive(sessionId),
            "source" to JsonPrimitive(source),
            "office_id" to JsonPrimitive(officeId),
            "question_id" to JsonPrimitive(questionId),
            "request_id" to JsonPrimitive(requestId),
        )
    }

    companion object {
        private const val CAPABILITIES_KEY = "skyweb_capabilities"
        private const val CAPABILITY_SKILL_SUGGESTION_CARD = "skill_suggestion_card"
        private const val CAPABILITY_POST_RUN_REVIEW_ENABLED = "post_run_review_enabled"
    }
}
