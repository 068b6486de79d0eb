package startup

/** The executor a task runs on (StartupRunner.scheduleTask). */
enum class Dispatcher {
    MAIN,
    IO,
    CPU,
}
