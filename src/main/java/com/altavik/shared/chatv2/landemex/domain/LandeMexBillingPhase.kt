package com.altavik.shared.chatv2.landemex.domain

/** The lande mex billing phase values its callers name. */
enum class LandeMexBillingPhase {
    NoWall,
    GeneralWallFromHistory,
    GeneralWallFromWs,
    WaitingForRecharge,
    ContinueAvailable,
    Expired,
    Continued,
    UnknownFinal,
}
