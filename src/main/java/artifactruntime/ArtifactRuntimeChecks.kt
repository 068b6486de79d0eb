/*
 * Three helpers for artifact pages. The first checks that an open request names something, the
 * second sends the save-to-knowledge click event, and the third tells whether a file counts as
 * media by its first known type.
 */
package artifactruntime

import analytics3.AnalyticsFacade
import analytics3.EventType
import com.cybetor.core.models.artifact.ArtifactDetailTarget
import com.cybetor.core.models.artifact.ArtifactFamilyDetailOpenRequest
import com.cybetor.core.models.artifact.ArtifactFamilyOpenRequest
import com.cybetor.core.models.artifact.ArtifactFamilyRuntimeOpenRequest

/** An open request names something to open: a non-blank detail target or a runtime session. */
object ArtifactFamilyRequestValidator {
    /**
     * Blank or whitespace-only ids fail. A detail request is judged by artifactId for Current or
     * versionId for Version, and a runtime request by its session id.
     */
    fun isValid(request: ArtifactFamilyOpenRequest): Boolean =
        when (request) {
            is ArtifactFamilyDetailOpenRequest ->
                when (val target = request.target) {
                    is ArtifactDetailTarget.Current -> target.artifactId.isNotBlank()
                    is ArtifactDetailTarget.Version -> target.versionId.isNotBlank()
                }
            is ArtifactFamilyRuntimeOpenRequest -> request.runtimeRef.sessionId.isNotBlank()
        }
}

/** The save-to-knowledge event of artifact pages. */
object KnowledgeSaveTracker {
    fun trackSave(
        entryFrom: String,
        projectId: String,
        questionId: String,
        fileId: String,
        outputId: String,
    ) {
        // Blank ids are dropped from spec, so an empty questionId sends three keys; the event goes
        // to neither Firebase nor AppsFlyer.
        AnalyticsFacade.track(
            eventName = "knowledge_save_click",
            type = EventType.CLICK,
            infoOrigin = "knowledge",
            infoEntity = entryFrom,
            spec = mapOf("project_id" to projectId, "question_id" to questionId, "file_id" to fileId, "output_id" to outputId)
                .filterValues { it.isNotBlank() },
            reportToFirebase = false,
            firebaseKey = null,
            reportToAppsFlyer = false,
            appsFlyerKey = null,
            payload = null,
        )
    }
}

private val EXEMPT_TYPES = setOf("image", "video", "audio", "jpg", "jpeg", "png", "gif", "webp", "mp4", "mov", "mp3", "wav", "m4a")

/**
 * Media (images, video, audio) is never soft-intercepted: the first of render type, file type,
 * content type and file extension that is not blank decides.
 */
fun isSoftInterceptExempt(
    renderType: String?,
    fileType: String?,
    contentType: String?,
    fileName: String?,
): Boolean {
    // The first non-blank value decides even when a later one is media. With renderType null,
    // fileType blank and contentType "Video/MP4", kind is "video", which is exempt. renderType
    // "html" with file name "x.png" gives false. A name without a dot yields "" and is skipped;
    // all blank gives false.
    val kind =
        listOf(renderType, fileType, contentType?.substringBefore('/'), fileName?.substringAfterLast('.', ""))
            .firstOrNull { !it.isNullOrBlank() }
            ?.trim()
            ?.lowercase()
            ?: return false
    return kind in EXEMPT_TYPES
}
