/*
 * Delegates entirely to handleTimeoutBridge on the same manager and adds no logic of its own.
 */
package app.upload4

private suspend fun UploadManager.handleTimeout() {
    handleTimeoutBridge()
}
