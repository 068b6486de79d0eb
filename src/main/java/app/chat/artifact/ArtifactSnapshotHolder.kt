/*
 * Hilt entry point through which getRuntimeCache obtains the app-wide snapshot cache.
 */
package app.chat.artifact

interface ArtifactSnapshotHolder {
    fun getSnapshot(): ArtifactRuntimeCache
}
