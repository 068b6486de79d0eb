/*
 * Uploads a task's local file in three steps. First, a create request yields an upload URL and a
 * file number. Then the file is PUT to that URL, with progress forwarded to the StatusService.
 * Finally, the remote file info is fetched and reported as UPLOADED.
 */
package app.upload3

import app.upload.UploadTaskEntity
import upload2.ErrorCode
import app.upload2.FileUploader
import upload2.UploadStatus
import com.altavik.core.uploader.model.AliyunInfoDto
import com.altavik.core.uploader.model.UploadedFileInfoResultDto
import java.io.File

class FileUploadUseCase(
    private val repository: FileUploader
) : StatusSource {
    override suspend fun fetchStatus(task: UploadTaskEntity, service: StatusService) {
        val file = task.localFilePath?.let { File(it) }
        // A null path and a path to a missing file both fail before any network call.
        if (file == null || !file.exists()) {
            throw UploadException(ErrorCode.LOCAL_FILE_MISSING, "local file missing")
        }

        val postResult = repository.postRequest(UploadRequestFactory.buildCreateParams(task))
        // awaitResult throws UploadException on a Failure result, so each later step runs only
        // after the previous request succeeded.
        val info = UploadRequestFactory.awaitResult(postResult)
        val uploadUrl = info.fileExpireUrl ?: throw UploadException(ErrorCode.API, "aliyun upload url missing")
        val fileNo = info.fileNo ?: throw UploadException(ErrorCode.API, "aliyun file_no missing")

        service.status(UploadStatus.UPLOADING, fileId = fileNo)
        repository.putFile(uploadUrl, file) { uploaded, total ->
            service.fetchRange(uploaded, total)
        }

        val queryResult = repository.requestCdnUrl(fileNo)
        val fileInfo = UploadRequestFactory.awaitResult(queryResult)
        val remote = fileInfo.firstFileInfo?.toModel()
            ?: throw UploadException(ErrorCode.API, "remote file info missing")

        service.upload(fileNo, remote)
        service.status(UploadStatus.UPLOADED, progress = 100, fileId = fileNo)
    }
}
