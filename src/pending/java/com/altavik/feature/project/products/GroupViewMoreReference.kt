/*
 * Function object that hands a product group, together with the held activity, to
 * ProjectProductsActivity.openGroupViewMore. It can be used wherever a group callback is expected.
 */
package com.altavik.feature.project.products


import app.project2.ProjectProductGroupUiModel
internal class GroupViewMoreReference(
    private val activity: ProjectProductsActivity,
) : (ProjectProductGroupUiModel) -> Unit {
    override fun invoke(p0: ProjectProductGroupUiModel) {
        openGroupViewMore(p0)
    }

    private fun openGroupViewMore(group: ProjectProductGroupUiModel) {
        ProjectProductsActivity.openGroupViewMore(activity,group)
    }
}
