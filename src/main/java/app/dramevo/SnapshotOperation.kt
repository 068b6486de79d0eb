/*
 * Names the two things done with a snapshot: saving it or deleting it.
 */
package app.dramevo

enum class SnapshotOperation {
    SaveSnapshot,
    DeleteSnapshot,
}
