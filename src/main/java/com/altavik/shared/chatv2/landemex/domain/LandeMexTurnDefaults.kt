package com.altavik.shared.chatv2.landemex.domain

/** The session's model choice, used by a turn whose command carries none. */
data class LandeMexTurnDefaults(
    val modelPreference: LandeMexTurnModelPreference = LandeMexTurnModelPreference.smart(),
)
