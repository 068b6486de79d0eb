package app.dramevo

/** The snapshot operation values its callers name. */
enum class SnapshotOperation {
    SaveSnapshot,
    DeleteSnapshot,
}
