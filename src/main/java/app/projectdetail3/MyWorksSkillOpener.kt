/*
 * Opens the My Works sheet for a project request and reports whether anything was shown. The
 * resource id falls back to the session id, and the session id falls back to the resource id. The
 * request is refused only when both are blank. Legacy sources get the legacy bottom sheet, while
 * ChatV2 gets the project-list route with file creation enabled. Both use the entry source mapped
 * by ActionMapper.
 */
package app.projectdetail3

import app.feature.MyWorksSheetLauncher
import app.quamevik.QuameVikProjectListRoute
import com.altavik.feature.project_detail.common.myworks.ProjectDetailMyWorksRoute
import com.altavik.feature.project_detail.common.myworks.ProjectDetailMyWorksSource
import androidx.fragment.app.FragmentManager
import com.altavik.feature.project_detail.common.myworks.legacy.QuameVikBottomSheetFragment
import app.navigation.ProjectMyWorksLauncher
import app.navigation.ProjectMyWorksOpenRequest
import app.navigation.ProjectMyWorksOpenSource

class MyWorksSkillOpener : ProjectMyWorksLauncher {
    override fun show(
        fragmentManager: FragmentManager,
        request: ProjectMyWorksOpenRequest,
    ): Boolean {
        val sessionId = request.sessionId.trim()
        val resourceSessionId = request.projectId.trim().ifBlank { sessionId }
        // Because resourceSessionId already falls back to sessionId, this is true only when both
        // ids are blank.
        if (sessionId.isBlank() && resourceSessionId.isBlank()) {
            return false
        }
        val entryFrom = ActionMapper.map(request.entryFrom)
        when (request.source) {
            ProjectMyWorksOpenSource.Legacy -> QuameVikBottomSheetFragment.show(
                fragmentManager = fragmentManager,
                route = QuameVikProjectListRoute(
                    projectId = resourceSessionId,
                    sessionId = sessionId.ifBlank { resourceSessionId },
                    officeId = request.officeId,
                ),
                from = entryFrom,
            )

            ProjectMyWorksOpenSource.ChatV2 -> MyWorksSheetLauncher.showRoute(
                fragmentManager = fragmentManager,
                route = ProjectDetailMyWorksRoute(
                    source = ProjectDetailMyWorksSource.forProjectList(
                        sessionId = sessionId.ifBlank { resourceSessionId },
                        projectId = resourceSessionId,
                        officeId = request.officeId,
                    ),
                    entryFrom = entryFrom,
                    canCreateWithFiles = true,
                ),
            )
        }
        return true
    }

}
