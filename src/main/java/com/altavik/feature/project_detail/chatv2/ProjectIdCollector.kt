/*
 * Applies each ProjectDetailUiState to the activity. Its migration value is forwarded first on
 * every emit. When the controller reports a current session, access is then checked, stored on the
 * controller and, if denied, shown as a toast.
 */
package com.altavik.feature.project_detail.chatv2

import app.common.ids.ResourceIds
import kotlinx.coroutines.flow.FlowCollector
import app.projectdetail2.ProjectDetailUiState
import app.ui.view.showToast

class ProjectIdCollector(
    private val activity: ProjectDetailActivity,
) : FlowCollector<ProjectDetailUiState> {
    override suspend fun emit(value: ProjectDetailUiState) {
        activity.onPermissionResultChanged(value.migration)
        val sessionId = activity.controller.currentSessionId()
        // With no session, the permission update above has already run, but the controller's
        // accessible flag is left untouched.
        if (sessionId == null) {
            return
        }
        val accessible = activity.checkAccess(sessionId)
        activity.controller.setAccessible(accessible)
        if (!accessible) {
            showToast(activity, ResourceIds.accessDeniedHint)
        }
    }
}
