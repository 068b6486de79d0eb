package app.dramevo

/**
 * Bundles one session's controller, snapshot and actions behind a single release call.
 */
interface LandeMexSession {
    val historyPaging: LandeMexController

    val state: LandeMexSessionSnapshot

    val commands: LandeMexActions

    fun release()
}
