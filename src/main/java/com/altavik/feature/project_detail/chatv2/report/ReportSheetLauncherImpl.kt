package com.altavik.feature.project_detail.chatv2.report

import androidx.fragment.app.FragmentManager
import app.artifact2.ArtifactReportRequest
import app.artifact2.ArtifactSheetLauncher
import app.report.ProjectSnapshotProvider
import app.report.ReportRequestUtils.trimRequest

/**
 * Artifact report launcher for the current artifact route.
 * 构建当前 Artifact 路由的举报入口。
 */
class ReportSheetLauncherImpl : ArtifactSheetLauncher {
    private val repository by lazy(LazyThreadSafetyMode.NONE) {
        ProjectSnapshotProvider.instance.createSnapshot()
    }

    /**
     * Returns true only when a sheet is actually shown. It returns false for an invalid request,
     * saved state, or a sheet already present.
     */
    override fun show(fragmentManager: FragmentManager, request: ArtifactReportRequest): Boolean {
        // Validation runs on the trimmed request, and the trimmed copy is what the sheet receives.
        val result = request.trimRequest()
        if (!repository.isRequestValid(result)) {
            return false
        }
        // Avoid showing while state is saved or another instance is already shown.
        if (fragmentManager.isStateSaved ||
            fragmentManager.findFragmentByTag(BaseArtifactReportBottomSheetFragment.TAG_REPORT_SHEET) != null
        ) {
            return false
        }
        // The base show() repeats the checks above. Checking here first lets the caller learn from
        // the return value that nothing was shown.
        ArtifactReportBottomSheetFragment.show(fragmentManager, result)
        return true
    }
}
