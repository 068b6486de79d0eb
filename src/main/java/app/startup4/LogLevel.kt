package app.startup4

/** StartupLog writes a message when its level's priority is at least the set level's. */
enum class LogLevel(val priority: Int) {
    INFO(4),
    WARN(5),
    ERROR(6),
}
