/*
 * Carries the state a LandeMex submit preflight reads: session, draft snapshot, runtime and
 * connection state, and whether the session was acquired.
 */
package app.landemex.submit

import com.altavik.shared.chatv2.landemex.domain.LandeMexRuntimeState
import com.altavik.shared.chatv2.landemex.domain.LandeMexTurnModelPreference
import app.chat.ws.ConnectionState
import app.primaryskill.ProjectDetailInputDraftSnapshot
import app.chat.source.ProjectDetailSourceAttachment

/**
 * Only the first five fields are required; source references go into the query by default.
 */
data class LandeMexSubmitPreflightInput(
    val sessionId: String,
    val inputSnapshot: ProjectDetailInputDraftSnapshot,
    val runtimeState: LandeMexRuntimeState?,
    val wsState: ConnectionState,
    val sessionAcquired: Boolean,
    val sourceAttachments: List<ProjectDetailSourceAttachment> = emptyList(),
    val modelPreference: LandeMexTurnModelPreference? = null,
    val goalMode: Boolean? = null,
    val extra: Map<String, Any?> = emptyMap(),
    val includeSourceReferencesInQuery: Boolean = true
)
