/*
 * Immutable request pairing a canonical session id with its LandeMexSessionStartup.
 */
package app.dramevo

import app.ralvedor.LandeMexSessionStartup

data class LandeMexSessionAcquireRequest(
    val canonicalSessionId: String,
    val startup: LandeMexSessionStartup,
)
