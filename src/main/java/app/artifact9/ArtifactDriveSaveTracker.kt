package app.artifact9

import analytics3.AnalyticsFacade
import analytics3.EventType

/**
 * Tracks Drive save interactions for artifacts.
 * @brief Tracks Drive save interactions for artifacts.
 */
object ArtifactDriveSaveTracker {
    @JvmStatic
    fun trackSave(
        eventType: EventType,
        info: DriveSaveTrackInfo,
        result: String? = null,
        errorCode: String? = null
    ) {
        // Result and error code are left out of the map when null, so they are never sent as empty
        // values.
        val params = mutableMapOf<String, String>().apply {
            put("entry_from", info.entryFrom)
            put("artifact_id", info.artifactId)
            put("artifact_type", info.artifactType)
            put("chat_id", info.chatId)
            put("question_id", info.questionId)
            if (result != null) put("result", result)
            if (errorCode != null) put("error_code", errorCode)
        }.toMap()

        // Any event type other than CLICK is reported under the result event name.
        val name = if (eventType == EventType.CLICK) {
            "app_artifact_drive_save_click"
        } else {
            "app_artifact_drive_save_result"
        }
        AnalyticsFacade.track(
            eventName = name,
            type = eventType,
            infoOrigin = "app_artifact",
            infoEntity = "drive_save",
            spec = params
        )
    }

    /**
     * Tracks a Drive save click.
     * @brief Tracks a Drive save click.
     * @param info Drive save tracking payload.
     */
    @JvmStatic
    fun trackClick(info: DriveSaveTrackInfo) {
        trackSave(EventType.CLICK, info)
    }

    /**
     * Tracks a Drive save result.
     * @brief Tracks a Drive save result.
     * @param info Drive save tracking payload.
     * @param isSuccess True when the save succeeded.
     * @param hasErrorCode True when an error code should be attached.
     */
    @JvmStatic
    fun trackResult(info: DriveSaveTrackInfo, isSuccess: Boolean, hasErrorCode: Boolean) {
        trackSave(
            eventType = EventType.RESULT,
            info = info,
            result = if (isSuccess) "success" else "fail",
            errorCode = if (hasErrorCode) "3000012" else null
        )
    }
}
