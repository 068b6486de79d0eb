package app.timeline

/** Where an artifact row is in its life: not known, started, still running, completed or failed. */
enum class ArtifactLifecycle {
    Unknown,
    Started,
    Running,
    Completed,
    Failed,
}
