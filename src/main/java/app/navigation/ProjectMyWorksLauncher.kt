package app.navigation

import androidx.fragment.app.FragmentManager

/**
 * Shows a project's my-works sheet; answers whether a sheet was shown.
 */
interface ProjectMyWorksLauncher {
    fun show(fragmentManager: FragmentManager, request: ProjectMyWorksOpenRequest): Boolean
}
