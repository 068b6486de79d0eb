/*
 * Immutable state for a shared-session screen whose defaults describe a loading screen with empty
 * text, zero counts, default content and no error.
 */
package app.debug

import app.landemex.render.LandeMexContentState
import app.pagestate.ListLoadState

/**
 * Every field is a val, so changes come from copy(); error and errorMessage are nullable and stay
 * null until a failure is recorded.
 */
data class LandeMexSharedSessionUiState(
    val listState: ListLoadState = ListLoadState.LOADING,
    val shareToken: String = "",
    val title: String = "",
    val sessionId: String = "",
    val backend: String = "",
    val projectType: String = "",
    val messageCount: Int = 0,
    val turnCount: Int = 0,
    val fromSnapshot: Boolean = false,
    val contentState: LandeMexContentState = LandeMexContentState(),
    val error: ShareLoadError? = null,
    val errorMessage: String? = null,
)
