/*
 * Carries a session's starting settings: new-project flag, thread mode, defaults and an optional
 * first query with its header seed and restore token.
 */
package app.ralvedor

import com.altavik.shared.chatv2.landemex.domain.LandeMexTurnDefaults

data class LandeMexSessionStartup(
    val isNewProject: Boolean = false,
    val initialQuery: StartTurn? = null,
    val threadMode: LandeMexThreadMode = LandeMexThreadMode.Resume,
    val debugAfterOffset: Long? = null,
    val threadStartDefaults: LandeMexThreadStartDefaults? = null,
    val turnDefaults: LandeMexTurnDefaults = LandeMexTurnDefaults(),
    val initialQueryProjectHeaderSeed: LandeMexProjectHeaderSeed? = null,
    val initialQueryRestoreToken: RestoreToken? = null
) {
    /**
     * False when the query, its input or its text is null, or when the text is blank.
     */
    val hasInitialQueryText: Boolean
        get() = initialQuery?.input?.text?.isNotBlank() == true
}
