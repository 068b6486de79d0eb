/*
 * Function object that takes an anchor view and a product file. It passes both, together with the
 * held activity, to ProjectProductsActivity.showProductMoreMenu.
 */
package com.altavik.feature.project.products


import app.project2.ProjectProductFileUiModel
import android.view.View

internal class MoreMenuReference(
    private val activity: ProjectProductsActivity,
) : (View, ProjectProductFileUiModel) -> Unit {
    override fun invoke(p0: View, p1: ProjectProductFileUiModel) {
        showProductMoreMenu(p0, p1)
    }

    private fun showProductMoreMenu(anchor: View, file: ProjectProductFileUiModel) {
        ProjectProductsActivity.showProductMoreMenu(activity,anchor, file)
    }
}
