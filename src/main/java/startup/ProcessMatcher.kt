package startup

/**
 * Which processes a task runs in: ALL matches every process, MAIN the process named like the
 * package; any other matcher matches a process whose name contains [pattern].
 */
enum class ProcessMatcher(val pattern: String) {
    ALL(""),
    MAIN(""),
}
