/*
 * Gives static entry points that open the my-works bottom sheet, each forwarding straight to a
 * different factory on the sheet fragment: by session identity with a share toggle, by a share
 * token, or by a project-list route.
 */
package app.feature

import androidx.fragment.app.FragmentManager
import app.project.ProjectDetailSessionIdentity
import com.altavik.feature.project_detail.common.myworks.ProjectDetailMyWorksBottomSheetFragment
import com.altavik.feature.project_detail.common.myworks.ProjectDetailMyWorksRoute

abstract class MyWorksSheetLauncher {
    companion object {
        /**
         * allowShare is passed through as given, and the fragment decides what it enables.
         */
        fun showByIdentity(
            fragmentManager: FragmentManager,
            identity: ProjectDetailSessionIdentity,
            allowShare: Boolean,
        ) {
            ProjectDetailMyWorksBottomSheetFragment.showForIdentity(fragmentManager, identity, allowShare = allowShare)
        }

        fun showShareToken(fragmentManager: FragmentManager, shareToken: String) {
            // No checking or trimming of the token happens here; it reaches the fragment
            // unchanged.
            ProjectDetailMyWorksBottomSheetFragment.showForSharedSession(fragmentManager, shareToken)
        }

        /**
         * Source, entry and the create-with-files flag all come from the route.
         */
        fun showRoute(
            fragmentManager: FragmentManager,
            route: ProjectDetailMyWorksRoute,
        ) {
            ProjectDetailMyWorksBottomSheetFragment.showForProjectList(
                fm = fragmentManager,
                route = route,
            )
        }
    }
}
