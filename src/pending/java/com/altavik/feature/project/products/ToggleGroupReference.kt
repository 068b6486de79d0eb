/*
 * Function object that hands a product group, together with the held activity, to
 * ProjectProductsActivity.toggleGroup when it is invoked.
 */
package com.altavik.feature.project.products


import app.project2.ProjectProductGroupUiModel
internal class ToggleGroupReference(
    private val activity: ProjectProductsActivity,
) : (ProjectProductGroupUiModel) -> Unit {
    override fun invoke(p0: ProjectProductGroupUiModel) {
        toggleGroup(p0)
    }

    private fun toggleGroup(group: ProjectProductGroupUiModel) {
        ProjectProductsActivity.toggleGroup(activity,group)
    }
}
