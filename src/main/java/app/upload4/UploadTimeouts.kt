/*
 * Reaches the upload service through a Hilt entry point and decides whether an active upload has
 * run past its time limit.
 */
package app.upload4

import com.zallerio.lib.toolkit.App
import upload2.UploadService
import upload2.UploadStatus
import dagger.hilt.android.EntryPointAccessors

fun getUploadTracker(): UploadService {
    return EntryPointAccessors.fromApplication(
        App.app,
        UploadTrackerProvider::class.java
    ).getUploadTracker()
}

/**
 * 判断上传是否超时
 */
fun isUploadTimedOut(
    status: UploadStatus,
    startedAt: Long,
    now: Long,
    timeoutMs: Long
): Boolean {

    if (status !in setOf(
            UploadStatus.START_UPLOADING,
            UploadStatus.UPLOADING,
            UploadStatus.PARSING
        )
    ) {
        return false
    }

    // 当前时间早于开始时间时不判定超时。
    if (now < startedAt) {
        return false
    }

    // The limit is inclusive: with a start at 1000 and timeoutMs 30000, the upload times out from
    // now equal to 31000.
    return now - startedAt >= timeoutMs
}
