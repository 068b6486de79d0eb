package app.artifact6

import analytics3.AnalyticsFacade
import analytics3.EventType
import com.cybetor.core.models.artifact.ArtifactOpenRequest

/**
 * Analytics tracking for artifact events
 */
internal object ArtifactAnalytics {
    
    /**
     * Send save event with explicit parameters
     */
     fun sendSaveEventWithIds(
        eventType: EventType,
        entryFrom: String,
        artifactId: String,
        artifactType: String,
        chatId: String,
        questionId: String,
        result: String? = null,
        errorCode: String? = null
    ) {
        // result and error_code are added only when non-null, so click events carry just the five
        // identity keys.
        val params = buildMap<String, String> {
            put("entry_from", entryFrom)
            put("artifact_id", artifactId)
            put("artifact_type", artifactType)
            put("chat_id", chatId)
            put("question_id", questionId)
            result?.let { put("result", it) }
            errorCode?.let { put("error_code", it) }
        }
        // Every type other than CLICK is sent under the "result" event name.
        val eventSuffix = if (eventType == EventType.CLICK) "click" else "result"
        AnalyticsFacade.track(
            "app_artifact_drive_save_$eventSuffix",
            eventType,
            "app_artifact",
            "drive_save",
            params
        )
    }
    
    /**
     * Track save drive click.
     */
    fun trackOpenClicked(
        request: ArtifactOpenRequest,
        entryFrom: String
    ) {
        // Click events carry no result or error code.
        sendSaveEvent(
            eventType = EventType.CLICK,
            request = request,
            entryFrom = entryFrom
        )
    }
    
    /**
     * Track save drive click with explicit parameters
     */
    fun trackClickWithIds(
        entryFrom: String,
        artifactId: String,
        artifactType: String,
        chatId: String,
        questionId: String
    ) {
        sendSaveEventWithIds(
            eventType = EventType.CLICK,
            entryFrom = entryFrom,
            artifactId = artifactId,
            artifactType = artifactType,
            chatId = chatId,
            questionId = questionId
        )
    }
    
    /**
     * Track save drive result
     */
    fun trackOpenResult(
        request: ArtifactOpenRequest,
        entryFrom: String,
        isSuccess: Boolean,
        silentMode: Boolean
    ) {
        // The error code depends only on silentMode and is sent even when isSuccess is true.
        sendSaveEvent(
            eventType = EventType.RESULT,
            request = request,
            entryFrom = entryFrom,
            result = if (isSuccess) "success" else "fail",
            errorCode = if (silentMode) "3000012" else null
        )
    }
    
    /**
     * Track save drive result with explicit parameters
     */
    fun trackResultWithIds(
        entryFrom: String,
        artifactId: String,
        artifactType: String,
        chatId: String,
        questionId: String,
        isSuccess: Boolean,
        silentMode: Boolean
    ) {
        // Same result and error-code rule as trackOpenResult.
        sendSaveEventWithIds(
            eventType = EventType.RESULT,
            entryFrom = entryFrom,
            artifactId = artifactId,
            artifactType = artifactType,
            chatId = chatId,
            questionId = questionId,
            result = if (isSuccess) "success" else "fail",
            errorCode = if (silentMode) "3000012" else null
        )
    }

    /**
     * Send save event with artifact context taken from the open request
     */
    fun sendSaveEvent(
        eventType: EventType,
        request: ArtifactOpenRequest,
        entryFrom: String,
        result: String? = null,
        errorCode: String? = null
    ) {
        val params = buildMap<String, String> {
            put("entry_from", entryFrom)
            // The key is always present. It is blank when both the ref and serverInfo lack a
            // value.
            put("artifact_id", request.ref.artifactId.ifBlank { request.serverInfo?.artifactId.orEmpty() })
            put("artifact_type", request.ref.fileType.ifBlank { request.serverInfo?.fileType.orEmpty() })
            // Prefers the session id over the project id. The coordinator's record saver uses the
            // opposite order.
            put("chat_id", request.origin.sessionId.ifBlank { request.origin.projectId })
            put("question_id", request.origin.questionId)
            result?.let { put("result", it) }
            errorCode?.let { put("error_code", it) }
        }
        val eventSuffix = if (eventType == EventType.CLICK) "click" else "result"
        AnalyticsFacade.track(
            "app_artifact_drive_save_$eventSuffix",
            eventType,
            "app_artifact",
            "drive_save",
            params
        )
    }
}
