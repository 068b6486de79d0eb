package app.feature

import androidx.fragment.app.FragmentManager
import app.projectdetail3.ProjectDetailEntrySource
import app.project.ProjectDetailSessionIdentity
import com.altavik.feature.project_detail.common.myworks.ProjectDetailMyWorksBottomSheetFragment

abstract class MyWorksSheetLauncher {
    companion object {
        fun showByIdentity(
            fragmentManager: FragmentManager,
            identity: ProjectDetailSessionIdentity,
            allowShare: Boolean,
        ) {
            // allowShare is forwarded unchanged to the sheet.
            ProjectDetailMyWorksBottomSheetFragment.showForIdentity(fragmentManager, identity, allowShare = allowShare)
        }

        /**
         * Opens the sheet for a shared session addressed by token instead of by identity.
         */
        fun showShareToken(fragmentManager: FragmentManager, shareToken: String) {
            ProjectDetailMyWorksBottomSheetFragment.showForSharedSession(fragmentManager, shareToken)
        }

        /**
         * Session, prompt and mode all come from the route; only the entry source is supplied
         * separately.
         */
        fun showRoute(
            fragmentManager: FragmentManager,
            route: ProjectDetailMyWorksRoute,
            from: ProjectDetailEntrySource,
        ) {
            ProjectDetailMyWorksBottomSheetFragment.showForProjectList(
                fm = fragmentManager,
                session = route.session,
                prompt = route.prompt,
                mode = route.mode,
                from = from,
            )
        }
    }
}
