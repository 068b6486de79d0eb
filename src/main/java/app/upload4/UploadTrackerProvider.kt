package app.upload4

/**
 * Resolved through ServiceLocator by the top-level getUploadTracker().
 */
interface UploadTrackerProvider {
    fun getUploadTracker(): UploadManager
}
