package com.altavik.feature.project_detail.chatv2.report

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import app.artifact2.ArtifactReportRequest

/**
 * ChatV2 report sheet implementation based on [ArtifactReportRequest].
 *
 * ChatV2 举报弹窗的具体实现，基于 [ArtifactReportRequest] 构建请求。
 *
 * 可以通过如下方式展示举报弹窗：
 * ```
 * ChatV2ReportBottomSheetFragment.show(fragmentManager, sessionId, questionId, requestId, copyText)
 * ```
 */
class ChatV2ReportBottomSheetFragment : BaseArtifactReportBottomSheetFragment() {

    /**
     * Unlike the artifact variant, requireArguments throws if no arguments were set. Project and
     * task ids are not read, so they keep ArtifactReportRequest's defaults.
     */
    override fun createRequest(): ArtifactReportRequest {
        // Read arguments and build a type-safe request.
        return ArtifactReportRequest(
            sessionId = requireArguments().getString(KEY_SESSION_ID).orEmpty(),
            questionId = requireArguments().getString(KEY_QUESTION_ID).orEmpty(),
            requestId = requireArguments().getString(KEY_REQUEST_ID).orEmpty(),
            copyText = requireArguments().getString(KEY_COPY_TEXT).orEmpty()
        )
    }

    companion object {
        /** Opens the ChatV2 report sheet with request data. */
        fun show(
            fragmentManager: FragmentManager,
            sessionId: String,
            questionId: String,
            requestId: String,
            copyText: String
        ) {
            // Values are passed through as given, with no trimming or validity check. Only the
            // base show() guards against duplicates or saved state.
            val fragment = ChatV2ReportBottomSheetFragment()
            fragment.show(fragmentManager, Bundle().apply {
                putString(KEY_SESSION_ID, sessionId)
                putString(KEY_QUESTION_ID, questionId)
                putString(KEY_REQUEST_ID, requestId)
                putString(KEY_COPY_TEXT, copyText)
            })
        }
    }
}
