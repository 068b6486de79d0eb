/*
 * Serializable bootstrap state for a session: a schema version plus thread-attach and
 * startup-query states, whose defaults (1, NotAttempted, Eligible) describe a session that has not
 * yet started bootstrapping.
 */
package com.altavik.shared.chatv2.landemex.store

import com.altavik.shared.chatv2.landemex.domain.LandeMexStartupQueryDispatchState
import com.altavik.shared.chatv2.landemex.domain.LandeMexThreadAttachProgress
import kotlinx.serialization.Serializable

@Serializable
data class LandeMexSessionBootstrapRecord(
    val schemaVersion: Int = 1,
    val threadAttachProgress: LandeMexThreadAttachProgress =
        LandeMexThreadAttachProgress.NotAttempted,
    val startupQueryDispatchState: LandeMexStartupQueryDispatchState =
        LandeMexStartupQueryDispatchState.Eligible,
)
