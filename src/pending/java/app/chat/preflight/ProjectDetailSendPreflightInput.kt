/*
 * Gathers what a send check needs for a project-detail chat message: session, connection and
 * runtime state, input, attachments, draft and inject settings.
 */
package app.chat.preflight

import app.chat.mapping.ProjectDetailInputSnapshot
import app.chat.ws.ConnectionState
import app.chat3.ChatV2RuntimeState
import app.chat3.ChatV2SendRequest
import app.projectdetail2.ProjectDetailInjectTarget

/**
 * Injection defaults to disabled with no target, and reason has no default.
 */
data class ProjectDetailSendPreflightInput(
    val mode: SendMode = SendMode.Normal,
    val sessionId: String,
    val officeId: String,
    val handleAvailable: Boolean,
    val wsState: ConnectionState,
    val runtimeState: ChatV2RuntimeState,
    val inputSnapshot: ProjectDetailInputSnapshot,
    val sourceAttachments: List<ChatV2SelectedAttachment>,
    val draftRequest: ChatV2SendRequest,
    val injectDisabled: Boolean = true,
    val activeInjectTarget: ProjectDetailInjectTarget? = null,
    val hasVoiceTranscribing: Boolean = false,
    val isMainSkillLoading: Boolean = false,
    val reason: String,
)
