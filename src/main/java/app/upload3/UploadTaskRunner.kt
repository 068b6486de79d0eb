/*
 * Runs one upload task from start to finish and reports each stage to a StatusService. It first
 * requests a signature for the task. For FILE resources it then posts the local file as a form
 * upload to the storage host that the signature's token describes. After that it confirms the
 * upload, fetches the remote file info and, if the task asks for it, polls the analysis result.
 * Stages are reported in the order START_UPLOADING, UPLOADING (FILE only), UPLOADED and then
 * PARSING with its outcome, and any failure ends the run with an UploadException carrying an
 * ErrorCode.
 */
package app.upload3

import app.landemex.LogRegistry
import app.upload.UploadTaskEntity
import upload2.ErrorCode
import upload2.UploadResourceType
import upload2.UploadStatus
import app.upload2.FileUploader
import java.io.File
import kotlinx.coroutines.delay

class UploadTaskRunner(
    private val repository: FileUploader
) : StatusSource {

    /**
     * Every network call goes through the repository and is awaited with
     * UploadRequestFactory.awaitResult, so the steps run strictly one after another within this
     * suspend call.
     */
    override suspend fun fetchStatus(task: UploadTaskEntity, statusService: StatusService) {
        // The sign response can list several results, and only the one whose id equals
        // task.requestId is used. An empty list or no match throws an API error before any status
        // is reported.
        val sign = UploadRequestFactory.buildQueryParams(task).let { signParams ->
            if ((LogRegistry.isEnabled() || LogRegistry.isDebugEnabled) && LogRegistry.loggers.isNotEmpty()) {
                val message = "sign request entity fileName=${task.fileName} fileType=${task.fileType} fileSize=${task.fileSize} localFilePath=${task.localFilePath} resourceType=${task.resourceType} storageBucket=${task.storageBucket} pageSource=${task.pageSource} businessSource=${task.businessSource} spaceId=${task.spaceId} projectId=${task.projectId} bizTag=${task.bizTag}"
                for (logger in LogRegistry.loggers) {
                    logger.w("UploadTaskRunner", message, null)
                }
            }
            if ((LogRegistry.isEnabled() || LogRegistry.isDebugEnabled) && LogRegistry.loggers.isNotEmpty()) {
                val message = "sign request body=$signParams"
                for (logger in LogRegistry.loggers) {
                    logger.w("UploadTaskRunner", message, null)
                }
            }
            repository.executeRequest(signParams)
        }.let { UploadRequestFactory.awaitResult(it) }.uploadResultList.firstOrNull { it.id == task.requestId } ?: throw UploadException(ErrorCode.API, "upload sign result is empty")
        if ((LogRegistry.isEnabled() || LogRegistry.isDebugEnabled) && LogRegistry.loggers.isNotEmpty()) {
            // Only the token's length is logged, not the token itself.
            val message = "sign result fileId=${sign.fileId} ossObjectName=${sign.ossObjectName} tokenLen=${sign.token.length} isSuccess=${sign.isSuccess} reason=${sign.reason}"
            for (logger in LogRegistry.loggers) {
                logger.w("UploadTaskRunner", message, null)
            }
        }
        statusService.status(UploadStatus.START_UPLOADING, fileId = sign.fileId)
        // Only FILE resources send bytes here. Other resource types skip straight to confirming
        // the upload with the signed fileId.
        if (task.resourceType == UploadResourceType.FILE) {
            val file = task.localFilePath?.let(::File)
            if (file == null || !file.exists()) {
                throw UploadException(ErrorCode.LOCAL_FILE_MISSING, "local file missing")
            }
            // The token is checked for being blank before parseOosInfo, so an empty token fails
            // with OSS_TOKEN_EMPTY instead of at parse time.
            if (sign.token.isBlank()) {
                throw UploadException(ErrorCode.OSS_TOKEN_EMPTY, "oss token is empty")
            }
            val oss = repository.parseOosInfo(sign.token)
            // Joins the directory and object name with exactly one slash. For example, dir "a/b"
            // or "a/b/" with object "x.pdf" both give "a/b/x.pdf".
            val ossKey = "${oss.dir}${if (oss.dir.endsWith("/")) "" else "/"}${sign.ossObjectName}"
            if ((LogRegistry.isEnabled() || LogRegistry.isDebugEnabled) && LogRegistry.loggers.isNotEmpty()) {
                val message = "oss upload start file=${file.absolutePath} actualSize=${file.length()} host=${oss.host} key=$ossKey"
                for (logger in LogRegistry.loggers) {
                    logger.w("UploadTaskRunner", message, null)
                }
            }
            statusService.status(UploadStatus.UPLOADING, fileId = sign.fileId)
            // A null securityToken is sent as an empty field. The progress callback passes the
            // sent and total counts straight to fetchRange.
            repository.postFormUpload(
                url = oss.host,
                fields = mapOf(
                    "policy" to oss.policy,
                    "x-oss-signature" to oss.signature,
                    "x-oss-signature-version" to oss.signatureVersion,
                    "x-oss-credential" to oss.ossCredential,
                    "x-oss-date" to oss.ossDate,
                    "key" to ossKey,
                    "x-oss-security-token" to (oss.securityToken ?: ""),
                ),
                file = file,
                extensionSource = task.fileType,
                fileName = task.fileName
            ) { sent, total ->
                statusService.fetchRange(sent, total)
            }
        }
        // The confirmation result is awaited but not used, and saveCloud is passed through from
        // the task.
        repository.requestUpload(sign.fileId, task.saveCloud).let { UploadRequestFactory.awaitResult(it) }
        val remoteFile = repository.requestCdnUrl(sign.fileId).let { UploadRequestFactory.awaitResult(it) }.firstFileInfo?.toModel()
        // Remote file info is required only for FILE resources. For other types a missing entry
        // just skips the upload callback.
        if (task.resourceType == UploadResourceType.FILE && remoteFile == null) {
            throw UploadException(ErrorCode.API, "remote file info missing")
        }
        if (remoteFile != null) {
            statusService.upload(sign.fileId, remoteFile)
        }
        // UPLOADED with 100 is reported before any parsing starts, so listeners see the upload as
        // done even if analysis later fails.
        statusService.status(UploadStatus.UPLOADED, 100, sign.fileId)
        if (task.needPollParseResult) {
            pollAnalysisResult(sign.fileId, statusService)
        }
    }

    /**
     * Polls the analysis status about every 5 seconds, for up to thirty minutes. Each poll submits
     * the current item with a status derived from the server's code.
     */
    private suspend fun pollAnalysisResult(fileId: String, statusService: StatusService) {
        statusService.status(UploadStatus.PARSING, fileId = fileId)
        val startElapsed = System.nanoTime()
        while (true) {
            // The limit 30 * 60 * 1000 is 1,800,000, thirty minutes in milliseconds, checked
            // against System.nanoTime so that wall-clock changes do not affect it. Because the
            // check runs at the top of the loop, one last poll can start just before the limit.
            if (UploadRequestFactory.isTimedOut(startElapsed, System.nanoTime(), 30 * 60 * 1000L)) {
                if ((LogRegistry.isEnabled() || LogRegistry.isDebugEnabled) && LogRegistry.loggers.isNotEmpty()) {
                    val message = "parse polling timed out: fileId=$fileId"
                    for (logger in LogRegistry.loggers) {
                        logger.w("UploadTaskRunner", message, null)
                    }
                }
                throw UploadException(ErrorCode.PARSE_FAILED, "analysis timed out")
            }
            // Only the entry whose fileId matches is read; if the list has no such entry, polling
            // stops with PARSE_FAILED.
            val progress = repository.requestUploadToken(fileId)
                .let { UploadRequestFactory.awaitResult(it) }
                .list
                .firstOrNull { it.fileId == fileId }
                ?: throw UploadException(ErrorCode.PARSE_FAILED, "analysis file info missing")
            if ((LogRegistry.isEnabled() || LogRegistry.isDebugEnabled) && LogRegistry.loggers.isNotEmpty()) {
                val message = "poll fileId=$fileId status=${progress.status} progress=${progress.progress} fileType=${progress.fileType} fileUrl=${progress.fileUrl} fileSize=${progress.fileSize}"
                for (logger in LogRegistry.loggers) {
                    logger.w("UploadTaskRunner", message, null)
                }
            }
            // 2 and 5 end the analysis as failed, 4 as finished; any other status keeps polling
            when (progress.status) {
                // The failed item is submitted before the throw so that listeners receive its
                // final details.
                2, 5 -> {
                    val entity = progress.toUploadItem()
                    statusService.submit(fileId, entity, UploadStatus.PARSE_FAILED)
                    throw UploadException(ErrorCode.PARSE_FAILED, "analysis failed")
                }

                4 -> {
                    val entity = progress.toUploadItem()
                    statusService.submit(fileId, entity, UploadStatus.PARSE_SUCCESS)
                    return
                }

                else -> {
                    val entity = progress.toUploadItem()
                    statusService.submit(fileId, entity, UploadStatus.PARSING)
                    // The kotlinx delay suspends without blocking a thread and can be cancelled,
                    // so cancelling the coroutine also stops the polling. At 5 seconds per round,
                    // thirty minutes allows about 360 polls.
                    delay(5000)
                }
            }
        }
    }

    companion object {
    }
}
