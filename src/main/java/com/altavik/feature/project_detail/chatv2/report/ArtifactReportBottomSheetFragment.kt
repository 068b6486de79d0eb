/*
 * Shows a bottom sheet for reporting an artifact. The companion `show` packs each field of an
 * `ArtifactReportRequest` into a `Bundle`, and the base class stores that bundle as the fragment's
 * arguments. `createRequest` later reads the same keys back when the base class submits.
 */
package com.altavik.feature.project_detail.chatv2.report

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import app.artifact2.ArtifactReportRequest

/**
 * Artifact report sheet implementation based on [ArtifactReportRequest].
 *
 * Usage:
 * ```
 * ReportSheetLauncherImpl().show(fragmentManager, reportRequest)
 * ```
 */
class ArtifactReportBottomSheetFragment : BaseArtifactReportBottomSheetFragment() {

    /**
     * Returns null when arguments are absent, and the base `submit` then returns without sending
     * anything.
     */
    override fun createRequest(): ArtifactReportRequest? {
        // Read arguments and build a type-safe request.
        val args = arguments ?: return null
        // Any missing key is read as an empty string rather than null.
        return ArtifactReportRequest(
            sessionId = args.getString(KEY_SESSION_ID).orEmpty(),
            projectId = args.getString(KEY_PROJECT_ID).orEmpty(),
            questionId = args.getString(KEY_QUESTION_ID).orEmpty(),
            requestId = args.getString(KEY_REQUEST_ID).orEmpty(),
            taskId = args.getString(KEY_TASK_ID).orEmpty(),
            copyText = args.getString(KEY_COPY_TEXT).orEmpty()
        )
    }

    companion object {
        /** Opens the artifact report sheet with request data. */
        fun show(fragmentManager: FragmentManager, request: ArtifactReportRequest) {
            val fragment = ArtifactReportBottomSheetFragment()
            // The base `show` quietly drops this call if state is already saved or a sheet with
            // the shared tag exists.
            fragment.show(fragmentManager, Bundle().apply {
                // These keys must match the ones `createRequest` reads, or those fields arrive
                // empty.
                putString(KEY_SESSION_ID, request.sessionId)
                putString(KEY_PROJECT_ID, request.projectId)
                putString(KEY_QUESTION_ID, request.questionId)
                putString(KEY_REQUEST_ID, request.requestId)
                putString(KEY_TASK_ID, request.taskId)
                putString(KEY_COPY_TEXT, request.copyText)
            })
        }
    }
}
