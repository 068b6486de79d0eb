/*
 * Eight plain enum constants with no codes; only their names and declared order tell them apart.
 */
package com.altavik.shared.chatv2.landemex.domain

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
