package app.download

import app.artifact.download.ChecksumState
import app.artifact.download.DownloadError
import app.artifact.download.DownloadState
import app.artifact.download.ErrorCode
import app.artifact.download.TaskId
import app.artifact.download.TaskStatus

/**
 * 下载任务实体
 *
 * @property id 任务唯一标识（内部 ID）
 * @property okDownloadId OkDownload 的内部任务 ID
 * @property url 下载地址
 * @property savedDir 保存目录
 * @property fileName 文件名
 * @property fallbackSavedDir 兜底保存目录
 * @property headers 请求头
 * @property headersHash 请求头哈希值
 * @property supportRepeatDownload 是否支持重复下载
 * @property expectedMd5 期望的 MD5 校验值
 * @property expectedBytes 期望的文件大小
 * @property bizTag 业务标签
 * @property notificationTitle 通知标题
 * @property status 任务状态
 * @property progress 进度
 * @property downloadedBytes 已下载字节数
 * @property totalBytes 总字节数
 * @property checksumState 校验状态
 * @property errorCode 错误码
 * @property errorMessage 错误信息
 * @property createdAtMs 创建时间（毫秒）
 * @property updatedAtMs 更新时间（毫秒）
 */
data class DownloadTaskEntity(
    val id: String,

    // ===== OkDownload 关联 =====
    val okDownloadId: Int,

    // ===== 下载请求 =====
    val url: String,
    val savedDir: String,
    val fileName: String,
    val fallbackSavedDir: String?,
    val headers: Map<String, String>,
    val headersHash: String,
    val supportRepeatDownload: Boolean,
    val expectedMd5: String?,
    val expectedBytes: Long?,
    val bizTag: String?,
    val notificationTitle: String?,

    // ===== 状态 =====
    val status: TaskStatus,
    val progress: Int,
    val downloadedBytes: Long,
    val totalBytes: Long,

    // ===== 校验 =====
    val checksumState: ChecksumState,

    // ===== 错误 =====
    val errorCode: ErrorCode?,
    val errorMessage: String?,

    // ===== 时间戳 =====
    val createdAtMs: Long,
    val updatedAtMs: Long
) {
    /**
     * 计算完整文件路径
     */
    val filePath: String
        get() = "$savedDir/$fileName"

    /**
     * 转换为领域层的 DownloadState
     */
    fun toDownloadInfo(): DownloadState {
        // filePath is always built from savedDir, never fallbackSavedDir, e.g. "/data/dl" plus
        // "a.apk" gives "/data/dl/a.apk". okDownloadId, headers, expected values and timestamps
        // are not carried over.
        return DownloadState(
            taskId = TaskId(id),
            url = url,
            filePath = filePath,
            status = status,
            progress = progress,
            downloadedBytes = downloadedBytes,
            totalBytes = totalBytes,
            checksumState = checksumState,
            error = errorCode?.let {
                // An error is produced only when errorCode is set: an errorMessage without a code
                // is dropped, and a null message becomes "".
                DownloadError(
                    code = it,
                    message = errorMessage ?: ""
                )
            }
        )
    }
}
