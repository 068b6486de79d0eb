/*
 * String constants for the chat v2 project detail route's arguments; the object holds no logic.
 * Several keys come in pairs, a snake_case and a camelCase spelling of one idea, and each pair is
 * two separate strings.
 */
package com.cybetor.core.models.chat

object ChatV2ProjectDetailRouteKeys {
    const val ARG_BEAN = "chat_v2_project_detail_args"
    const val SOURCE = "source"
    const val PROJECT_ID = "project_id"
    /**
     * Differs from PROJECT_ID only in spelling, so a value stored under one key is not found by a
     * lookup with the other.
     */
    const val PROJECT_ID_CAMEL = "projectId"
    const val SESSION_ID = "session_id"
    const val SESSION_ID_CAMEL = "sessionId"
    const val TOKEN = "token"
    const val VOICE_NOTE_CHANNEL_ID = "voice_note_channel_id"
    const val VOICE_NOTE_TASK_TEMP_UNIQUE_ID = "voice_note_task_temp_unique_id"
    const val IS_NEW_PROJECT = "is_new_project"
    const val AGENT_NAME = "agent_name"
    const val BUSINESS_TYPE = "business_type"
    const val FROM = "from"
    const val QUERY = "query"
    const val FILES = "files"
    const val DEEP_RESEARCH = "deep_research"
    const val NETWORKING = "networking"
    const val TEMPLATE = "home_template"
    const val OFFICE_ID = "office_id"
    const val SUB_OFFICE_ID = "sub_office_id"
    /**
     * Unlike the other pairs, MODE is agent_mode while MODE_CAMEL is just mode, so the two differ
     * by more than case.
     */
    const val MODE = "agent_mode"
    const val MODE_CAMEL = "mode"
    const val LLM_MODEL = "llm_model"
    const val INITIAL_EXTRA = "chat_v2_initial_extra"
    const val STARTUP_ACTION = "startup_action"
    const val STARTUP_ACTION_CAMEL = "startupAction"
    const val STARTUP_OPEN_MY_WORKS = "open_my_works"
    const val PENDING_MY_WORKS_QUOTE_TOKEN = "pending_my_works_quote_token"
    const val INJECT_DISABLED = "inject_disabled"
    const val INJECT_DISABLED_CAMEL = "injectDisabled"
    const val IS_FAVORITE = "is_favorite"
    const val FORCE_LEGACY_CHAT_FLOW = "force_legacy_chat_flow"
    /**
     * Holds exactly the same string as FORCE_LEGACY_CHAT_FLOW, so both constants name one key.
     */
    const val FORCE_LEGACY_CHAT_FLOW_SNAKE = "force_legacy_chat_flow"
    const val FORCE_LEGACY_CHAT_FLOW_CAMEL = "forceLegacyChatFlow"
    const val CHAT_FLOW = "chat_flow"
    const val CHAT_FLOW_LEGACY = "legacy"
    const val CHAT_FLOW_V2 = "v2"
    const val PROJECT_VERSION = "project_version"
    const val LLM_NAME = "llm_name"
    const val ORIGIN_QUERY = "origin_query"
    const val SCHEDULED_TASK_ID = "scheduled_task_id"
    const val PROJECT_NAME = "project_name"
    const val INITIAL_PRIMARY_SKILL = "initial_primary_skill"
}
