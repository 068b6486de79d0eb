package app.sync

import android.content.Context

/**
 * The artifact methods suspend; their results are the [Result] of the call.
 */
interface SyncGateway {
    suspend fun fetchArtifact(artifactId: String): Result<Unit>
    fun isInstalled(context: Context, packageName: String): Boolean
    fun applyUpdate(trackInfo: ScheduledTaskTrackInfo?, first: String, second: String)
    suspend fun refreshArtifact(artifactId: String): Result<ScheduledTaskTrackInfo>
}
