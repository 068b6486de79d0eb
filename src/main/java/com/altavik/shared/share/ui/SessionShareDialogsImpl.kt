package com.altavik.shared.share.ui

import androidx.fragment.app.FragmentManager
import app.session.ui.ArtifactShareRequest
import app.session.ui.DirectUrlShareRequest
import app.session.ui.SessionShareDialogs
import app.session.ui.ShareConfig

/**
 * Opens the share sheets; TheRouter hands it out for [SessionShareDialogs].
 */
class SessionShareDialogsImpl : SessionShareDialogs {

    override fun showSessionList(fragmentManager: FragmentManager, config: ShareConfig) {
        LinkShareBottomSheetFragment.newInstance(config).show(fragmentManager, "LinkShareBottomSheet")
    }

    override fun showSessionSettings(fragmentManager: FragmentManager, request: DirectUrlShareRequest) {
        ArtifactShareBottomSheetFragment.newInstance(request).show(fragmentManager, "ArtifactShareBottomSheet")
    }

    override fun showSessionDetail(fragmentManager: FragmentManager, request: ArtifactShareRequest) {
        ArtifactShareBottomSheetFragment.newInstance(request).show(fragmentManager, "ArtifactShareBottomSheet")
    }

    override fun showSessionShare(fragmentManager: FragmentManager, sessionId: String, skillId: String, shareTitle: String) {
        ShareBottomSheetFragment.newInstance(sessionId, skillId, shareTitle).show(fragmentManager, "ShareBottomSheet")
    }
}
