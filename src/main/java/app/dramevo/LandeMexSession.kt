package app.dramevo

/**
 * Bundles one session's controller, snapshot and actions behind a single release call.
 */
interface LandeMexSession {
    val historyPaging: LandeMexController

    /** The controller that loads and retries this session's turns (the history paging's). */
    val targetController: LandeMexController? get() = historyPaging

    val state: LandeMexSessionSnapshot

    val commands: LandeMexActions

    fun release()
}
