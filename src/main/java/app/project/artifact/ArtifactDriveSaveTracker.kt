/*
 * Sends drive-save analytics for project artifacts. The click and result helpers both delegate to
 * track, which names the event by its type and copies the info fields into the spec map.
 */
package app.project.artifact

import analytics3.AnalyticsFacade
import analytics3.EventType

object ArtifactDriveSaveTracker {

    fun track(
        eventType: EventType,
        info: ProjectArtifactDriveSaveTrackInfo,
        result: String? = null,
        errorCode: String? = null,
    ) {
        // Any event type other than CLICK gets the result suffix, so RESULT yields
        // app_artifact_drive_save_result.
        AnalyticsFacade.track(
            eventName = "app_artifact_drive_save_" + if (eventType == EventType.CLICK) "click" else "result",
            type = eventType,
            infoOrigin = "app_artifact",
            infoEntity = "drive_save",
            spec = buildMap {
                put("entry_from", info.entryFrom)
                put("artifact_id", info.artifactId)
                put("artifact_type", info.artifactType)
                put("chat_id", info.chatId)
                put("question_id", info.questionId)
                result?.let { put("result", it) }
                errorCode?.let { put("error_code", it) }
            }
        )
    }

    fun trackClick(info: ProjectArtifactDriveSaveTrackInfo) {
        track(EventType.CLICK, info)
    }

    fun trackResult(
        info: ProjectArtifactDriveSaveTrackInfo,
        isSuccess: Boolean,
        withErrorCode: Boolean,
    ) {
        // The fixed error code is sent whenever withErrorCode is true, even when isSuccess is also
        // true.
        track(
            EventType.RESULT,
            info,
            result = if (isSuccess) "success" else "fail",
            errorCode = if (withErrorCode) "3000012" else null,
        )
    }
}
