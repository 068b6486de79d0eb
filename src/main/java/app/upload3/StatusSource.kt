package app.upload3

import app.upload.UploadTaskEntity

/**
 * Runs one upload task, reporting through api as it goes.
 */
interface StatusSource {
    suspend fun fetchStatus(task: UploadTaskEntity, api: StatusService)
}
