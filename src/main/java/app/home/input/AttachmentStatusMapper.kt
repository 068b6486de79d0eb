/*
 * Translates upload-layer states into the chat input's AttachmentStatus, and can later normalise
 * an existing AttachmentStatus. Both functions take the same two inputs: whether analysis is done,
 * or the file is an Office type, decides whether an analysing phase applies.
 */
package app.home.input

import app.chat.input.AttachmentStatus
import app.preview.DocumentTypes
import upload2.UploadStatus

fun UploadStatus.toUploadStatus(
    analysisDone: Boolean,
    fileType: String?
): AttachmentStatus {
    return when (this) {
        UploadStatus.WAITING,
        UploadStatus.START_UPLOADING,
        UploadStatus.UPLOADING -> AttachmentStatus.UPLOADING

        // An uploaded file still waiting to be parsed reads as ANALYSING when analysis is on or
        // the file is Office, such as a docx; otherwise finishing the upload alone makes it READY.
        UploadStatus.UPLOADED ->
            if (analysisDone || DocumentTypes.isOffice(fileType)) {
                AttachmentStatus.ANALYSING
            } else {
                AttachmentStatus.READY
            }

        UploadStatus.PARSE_SUCCESS -> AttachmentStatus.READY

        UploadStatus.PARSING -> AttachmentStatus.ANALYSING

        UploadStatus.PARSE_FAILED -> AttachmentStatus.ANALYSE_FAILED

        UploadStatus.UPLOAD_FAILED,
        UploadStatus.CANCELED,
        UploadStatus.REMOVED -> AttachmentStatus.UPLOAD_FAILED
    }
}

fun AttachmentStatus.normalizeUploadStatus(
    analysisDone: Boolean,
    fileType: String?
): AttachmentStatus {
    // Matches the UPLOADED branch above, so states pass through unchanged whenever an analysing
    // phase applies.
    if (analysisDone || DocumentTypes.isOffice(fileType)) return this
    // Without analysis, analysing states count as ready
    return when (this) {
        AttachmentStatus.ANALYSING,
        AttachmentStatus.ANALYSE_FAILED -> AttachmentStatus.READY

        else -> this
    }
}
