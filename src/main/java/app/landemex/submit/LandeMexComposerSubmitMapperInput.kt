/*
 * Bundles a draft snapshot with optional attachments, model preference, goal mode and extra
 * values; only the snapshot is required, and source references are included in the query unless
 * turned off.
 */
package app.landemex.submit

import app.primaryskill.ProjectDetailInputDraftSnapshot
import com.altavik.shared.chatv2.landemex.domain.LandeMexTurnModelPreference

data class LandeMexComposerSubmitMapperInput(
    val snapshot: ProjectDetailInputDraftSnapshot,
    val sourceAttachments: List<Any> = emptyList(),
    val modelPreference: LandeMexTurnModelPreference? = null,
    val goalMode: Boolean? = null,
    val extra: Map<String, Any?> = emptyMap(),
    val includeSourceReferencesInQuery: Boolean = true,
)
